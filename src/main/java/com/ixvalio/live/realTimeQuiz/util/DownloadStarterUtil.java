/*
 * Checks which quiz videos already exist on external storage, asks QuizResourceService to fetch
 * the missing ones, and turns a Quiz into a timeline of absolute millisecond timestamps. A video
 * is looked up under the storage root plus "/.live_quiz" plus a per-kind subfolder, using the last
 * path segment of its URL as the file name. downloadResource takes its four URLs from the master
 * quiz data on the application object, while downloadHostVideo handles one quiz's host clip.
 * createCallingSequence builds the timeline by taking the end of one phase as the start of the
 * next.
 */
package com.ixvalio.live.realTimeQuiz.util;

import android.os.Environment;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.realTimeQuiz.models.MasterQuizData;
import com.ixvalio.live.realTimeQuiz.models.QuestionSequence;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizCallingSequence;
import com.ixvalio.live.realTimeQuiz.quizService.QuizResourceService;

import java.io.File;

/**
 * This class tells whether a video is downloaded or not, starts downloads
 * and builds the quiz calling sequence.
 */
public class DownloadStarterUtil {

    /**
     * Subfolder constants are appended straight onto this path, so each keeps its own leading
     * slash.
     */
    public static final String File_Directory="/.live_quiz";
    public static final String INTRO_DIR="/intro";
    public static final String BOUNCER_DIR="/bouncer";
    public static final String FULL_TOSS_DIR="/fulltoss";
    public static final String OUTRO_DIR="/outro";
    public static final String HOST_DIR="/host";



    /**
     * This method will download all the resources.
     */
    public static void downloadResource()
    {
        // With no master data holder or no master data, nothing is checked or downloaded.
        if(CricApplication.getCricApplication().getMasterDataHolder()!=null) {
            MasterQuizData masterQuizData=CricApplication.getCricApplication().getMasterDataHolder().getMasterQuizData();
            if(masterQuizData!=null) {
                // The four resources are checked one after another, and the URLs are not
                // null-checked here. A null URL makes isDownloaded throw, which ends this method
                // and skips every resource after it.
                if (!isDownloaded(masterQuizData.getIntroUrl(),INTRO_DIR)) {
                    QuizResourceService.downloadResource(masterQuizData.getIntroUrl(),INTRO_DIR);
                }
                if (!isDownloaded(masterQuizData.getBouncerUrl(),BOUNCER_DIR)) {
                    QuizResourceService.downloadResource(masterQuizData.getBouncerUrl(),BOUNCER_DIR);
                }
                if (!isDownloaded(masterQuizData.getFulltossUrl(),FULL_TOSS_DIR)) {
                    QuizResourceService.downloadResource(masterQuizData.getFulltossUrl(),FULL_TOSS_DIR);
                }
                if (!isDownloaded(masterQuizData.getOutroUrl(),OUTRO_DIR)) {
                    QuizResourceService.downloadResource(masterQuizData.getOutroUrl(),OUTRO_DIR);
                }
            }
        }
    }

    /**
     * This method will check whether the video Exist in local or not
     */
    public static boolean isDownloaded(String resUrl, String fileDirStr) throws NullPointerException {
        if(resUrl==null) throw new NullPointerException("URL can not be null");
        File SDCardRoot = Environment.getExternalStorageDirectory();
        File dir=new File(SDCardRoot+File_Directory);
        // The parent folder is created first because mkdir makes only one level, so the subfolder
        // below could not be made without it. The mkdir results are not checked.
        if (!dir.exists()){
            dir.mkdir();
        }
        dir=new File(SDCardRoot+File_Directory+fileDirStr);
        if (!dir.exists()){
            dir.mkdir();
        }
        // For example, "a/b/intro.mp4" gives "intro.mp4". If the URL has no '/', lastIndexOf
        // returns -1 and the whole string is used.
        String fileName = resUrl.substring( resUrl.lastIndexOf('/')+1, resUrl.length() );
        File file=new File(SDCardRoot+File_Directory+fileDirStr,fileName);
        // Only the file's existence is tested, not its size or contents.
        return file.exists();
    }

    /**
     * This method will give the file name from the url.
     */
    public static String getFileName(String resUrl)
    {
        // Uses the same rule as isDownloaded, so the names agree with the files it looks for. A
        // null URL throws NullPointerException.
        return resUrl.substring( resUrl.lastIndexOf('/')+1, resUrl.length() );
    }

    public static void downloadHostVideo(String hostUrl) {
       // A null host URL means the quiz has no host video, so it is skipped without an error.
       if(hostUrl!=null && !isDownloaded(hostUrl,HOST_DIR)) {
            QuizResourceService.downloadResource(hostUrl,HOST_DIR);
        }
    }



    public static QuizCallingSequence createCallingSequence(Quiz quiz) {
        // The timeline starts EARLY_START before the scheduled start. Each TIMER value is added to
        // millisecond timestamps from Date.getTime().
        long tempStartAt=quiz.getStartTime().getTime()-LiveQuizDataModel.TIMER.EARLY_START.timer;
        QuizCallingSequence callingSequence=new QuizCallingSequence();
        callingSequence.setQuizId(quiz.getId()+"");
        callingSequence.setQuizStartTimerStartAt(tempStartAt);//quiz start time start time
        callingSequence.setQuizStartTimerEndsAt(callingSequence.getQuizStartTimerStartAt()+ LiveQuizDataModel.TIMER.START_TIMER.timer);// quiz start time end
        callingSequence.setQuizCountDownStartAt(callingSequence.getQuizStartTimerEndsAt());
        callingSequence.setQuizCountDownEndsAt(callingSequence.getQuizCountDownStartAt()+ LiveQuizDataModel.TIMER.INTRO_TIME.timer);
        // The host video starts together with the countdown, so it overlaps INTRO_TIME. Its length
        // is in seconds, so a start T with length 30 ends at T+30000.
        if (quiz.getVideoLength()!=0) {
            callingSequence.setHostVideoStartTime(callingSequence.getQuizCountDownStartAt());
            callingSequence.setHostVideoEndsAt(callingSequence.getQuizCountDownStartAt() + (quiz.getVideoLength()) * 1000);
        }
        else{
            // With zero length the host window is empty, so the first question starts right when
            // the countdown starts.
            callingSequence.setHostVideoStartTime(callingSequence.getQuizCountDownStartAt());
            callingSequence.setHostVideoEndsAt(callingSequence.getQuizCountDownStartAt());
        }
        // holdTimer carries the end of the previous phase into the next one; questions start after
        // the host video, not after the countdown.
        long holdTimer=callingSequence.getHostVideoEndsAt();

        // With zero questions, game over starts right where the host video ends.
        for (int k=0;k<quiz.getNoOfQuestions();k++) {
            QuestionSequence questionSequence = new QuestionSequence();
            // Each question takes QUESTION_COUNT + QUESTION_DISPLAY_TIME + CORRECT_DISPLAY_TIME +
            // STATS_DISPLAY_TIME from its start, and the next question starts where this one's
            // stats end.
            questionSequence.setQuestionCountDisplayStartAt(holdTimer); //question count start time
            questionSequence.setQuestionCountDisplayEndsAt(questionSequence.getQuestionCountDisplayStartAt() + LiveQuizDataModel.TIMER.QUESTION_COUNT.timer);// question count end time
            questionSequence.setQuestionDisplayStartAt(questionSequence.getQuestionCountDisplayEndsAt());
            questionSequence.setQuestionDisplayEndsAt(questionSequence.getQuestionDisplayStartAt() + LiveQuizDataModel.TIMER.QUESTION_DISPLAY_TIME.timer);///question display time end
            // The answer window opens with the question display rather than after it.
            questionSequence.setQuestionAnswerTimeStartAt(questionSequence.getQuestionDisplayStartAt());
            // The window runs for QUESTION_PLAY_TIME plus 500 ms.
            questionSequence.setQuestionAnswerTimeEndsAt(questionSequence.getQuestionAnswerTimeStartAt() + LiveQuizDataModel.TIMER.QUESTION_PLAY_TIME.timer+500);// question options display end time
            questionSequence.setQuestionCorrectDisplayStartAt(questionSequence.getQuestionDisplayEndsAt());
            questionSequence.setQuestionCorrectDisplayEndAt(questionSequence.getQuestionCorrectDisplayStartAt()+ LiveQuizDataModel.TIMER.CORRECT_DISPLAY_TIME.timer);//correct answer display end
            questionSequence.setQuestionStatsStartAt(questionSequence.getQuestionCorrectDisplayEndAt());
            questionSequence.setQuestionStatsEndAt(questionSequence.getQuestionCorrectDisplayEndAt()+ LiveQuizDataModel.TIMER.STATS_DISPLAY_TIME.timer);// stats display time end
            // Inserting at the current size appends to the list, which keeps the questions in loop
            // order. The list returned by getQuestionSequence must not be null.
            callingSequence.getQuestionSequence().add(callingSequence.getQuestionSequence().size(),questionSequence);
            holdTimer=questionSequence.getQuestionStatsEndAt();

        }
        // Game over follows the last question, then the outro; outroEndAt is the final timestamp
        // of the sequence.
        callingSequence.setGameOverStartAt(holdTimer);
        callingSequence.setGameOverEndAt(LiveQuizDataModel.TIMER.GAME_OVER.timer+holdTimer);
        callingSequence.setOutroStartAt(callingSequence.getGameOverEndAt());
        callingSequence.setOutroEndAt(callingSequence.getGameOverEndAt()+LiveQuizDataModel.TIMER.OUTRO.timer);
        return callingSequence;
    }
}
