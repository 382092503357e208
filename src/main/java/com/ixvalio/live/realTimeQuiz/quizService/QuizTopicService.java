/*
 * Applies quiz topic messages to the quiz list stored in QuizPref. onQuizTopic puts a topic name
 * and a JSON payload into an intent. onHandleIntent parses the payload into QuizBroadcasted,
 * converts it to a Quiz and dispatches on the topic. Each handler reads the JSON list under
 * LAST_SAVED_QUIZ_LIST, removes or replaces the entry with the same id, and writes the list back.
 * It then calls updateAlarm to post or clear the quiz notification and broadcasts
 * ACTION_ON_QUIZ_LIST_REFRESHED. The quizPref field is assigned in onHandleIntent before dispatch,
 * and every handler depends on that order.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.firebase.NotificationPost;
import com.ixvalio.live.realTimeQuiz.controller.QuizPref;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizBroadcasted;
import com.ixvalio.live.realTimeQuiz.util.DownloadStarterUtil;
import com.ixvalio.live.realTimeQuiz.util.QuizUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class QuizTopicService extends IntentService {

    private static final String ARG_TOPIC = "arg_topic";
    private static final String ARG_TOPIC_DATA = "arg_topic_data";
    /**
     * Action of the broadcast sent after any change to the saved list, for receivers that reload
     * it.
     */
    public static final String ACTION_ON_QUIZ_LIST_REFRESHED = "action_on_quiz_list_refreshed";

    QuizPref quizPref;

    public QuizTopicService(){
        super("QuizTopicService");
    }

    public static void onQuizTopic(String quiizTopic, String quizData) {
        Intent serviceIntent = new Intent(CricApplication.getCricApplication(), QuizTopicService.class);
        serviceIntent.putExtra(ARG_TOPIC, quiizTopic);
        serviceIntent.putExtra(ARG_TOPIC_DATA, quizData);
        CricApplication.getCricApplication().startService(serviceIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try{
            if(intent == null)
                return;
            String topicStr = intent.getStringExtra(ARG_TOPIC);
            String topicDataStr = intent.getStringExtra(ARG_TOPIC_DATA);
            if(topicDataStr == null || topicStr == null)
                return;
            Log.d("Topic_QuizTopicService",topicDataStr);

            Gson gson = new Gson();
            QuizBroadcasted topicData = gson.fromJson(topicDataStr, QuizBroadcasted.class);
            Quiz quiz = new Quiz();

            // Id, prize money and question count arrive as strings. A non-numeric value throws
            // NumberFormatException, which the outer catch logs, and the message is then dropped.
            quiz.setId(Long.parseLong(topicData.getId()));
            quiz.setName(topicData.getName());
            quiz.setStartTime(new Date(topicData.getStartTime()));
            quiz.setPrizeMoney(Long.parseLong(topicData.getPrizeMoney()));
            quiz.setQuizTheme(topicData.getQuizTheme());
            quiz.setNoOfQuestions(Long.parseLong(topicData.getNoOfQuestions()));
            quiz.setIsActive(topicData.getIsActive());
            quiz.setDeleted(topicData.getDeleted());
            quiz.setVideoLength(topicData.getVideoLength());
            quiz.setVideoUrlOne(topicData.getVideoUrlOne());
            quiz.setImageUrl(topicData.getImageUrl());

            Log.d("Topic_Quiz", new Gson().toJson(quiz));

            quizPref = QuizPref.getQuizPref(CricApplication.getCricApplication());

            // Topics other than these three are ignored, and nothing is saved or broadcast.
            switch(topicStr){
                case "ON_QUIZ_ACTIVE":
                    onQuizActive(quiz);
                    break;
                case "ON_QUIZ_ADDED":
                    onQuizAdded(quiz);
                    break;
                case "ON_QUIZ_DELETED":
                    onQuizDeleted(quiz);
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the first quiz with a matching id is removed. If none matches, nothing is saved, no
     * alarm is updated and nothing is broadcast.
     */
    private void onQuizDeleted(Quiz serverDeletedQuiz){
        Gson gson = new Gson();
        List<Quiz> quizList = gson.fromJson(quizPref.getStringValue(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST),
                new TypeToken<List<Quiz>>(){}.getType());
        if(quizList == null || quizList.size() <= 0)
            return;
        Quiz deletedQuiz = null;
        for(Quiz quiz : quizList){
            if(quiz.getId() == serverDeletedQuiz.getId()){
                deletedQuiz = quiz;
                break;
            }
        }
        if(deletedQuiz!=null){
            quizList.remove(deletedQuiz);
            quizPref.setString(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST, new Gson().toJson(quizList));
            updateAlarm(quizList);
            broadcastRefresh();
        }
    }

    /**
     * If a quiz with the same id exists, the last match is removed and the new one is appended at
     * the end. For example, ids [1, 2] plus a new 2 become [1, 2(new)].
     */
    private void onQuizAdded(Quiz addedQuiz){
        Gson gson = new Gson();
        List<Quiz> quizList = gson.fromJson(quizPref.getStringValue(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST),
                new TypeToken<List<Quiz>>(){}.getType());
        if(quizList == null){
            quizList = new ArrayList<>();
            quizList.add(addedQuiz);
            quizPref.setString(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST, new Gson().toJson(quizList));
            updateAlarm(quizList);
            broadcastRefresh();
        }else{
            Quiz alreadyExists = null;
            for(Quiz quiz: quizList){
                if(quiz.getId() == addedQuiz.getId()){
                    alreadyExists = quiz;
                }
            }
            if(alreadyExists!=null)
                quizList.remove(alreadyExists);
            quizList.add(addedQuiz);
            // The list is saved before updateAlarm prunes its in-memory copy, so finished quizzes
            // remain in the stored JSON.
            quizPref.setString(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST, new Gson().toJson(quizList));
            updateAlarm(quizList);
            broadcastRefresh();
        }
    }

    /**
     * Will save the quiz in the preference,
     * will update the alarm and
     * will download the quiz data for it
     * */
    private void onQuizActive(Quiz activeQuiz){
        Gson gson = new Gson();
        List<Quiz> quizList = gson.fromJson(quizPref.getStringValue(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST),
                new TypeToken<List<Quiz>>(){}.getType());
        if(quizList == null){
            quizList = new ArrayList<>();
            quizList.add(activeQuiz);
            quizPref.setString(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST, new Gson().toJson(quizList));
            updateAlarm(quizList);
            // The quiz data download is started on both branches, whether or not the quiz was
            // already stored.
            QuizDataDownloaderService.downloadQuizData(activeQuiz.getId(), false);
            broadcastRefresh();
        }else{
            Quiz alreadyExists = null;
            for(Quiz quiz: quizList){
                if(quiz.getId() == activeQuiz.getId()){
                    alreadyExists = quiz;
                }
            }
            if(alreadyExists!=null)
                quizList.remove(alreadyExists);
            quizList.add(activeQuiz);
            quizPref.setString(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST, new Gson().toJson(quizList));
            updateAlarm(quizList);
            QuizDataDownloaderService.downloadQuizData(activeQuiz.getId(), false);
            broadcastRefresh();
        }
    }

    public void broadcastRefresh(){
        Intent intent = new Intent(ACTION_ON_QUIZ_LIST_REFRESHED);
        sendBroadcast(intent);
    }






    /**
     * Drops deleted and finished quizzes, picks the live quiz
     * (or the next upcoming one) and posts its alarm
     * */
    void updateAlarm( List<Quiz> quizList){
        // An empty or missing list clears any posted quiz alarm.
        if(quizList==null || quizList.size() == 0){
            NotificationPost.clearQuizAlarm(CricApplication.getCricApplication());
            return;
        }

        List<Quiz> finishedQuizList = new ArrayList<>();

        for(Quiz quiz: quizList){
            if(quiz.isDeleted()){
                finishedQuizList.add(quiz);
            }else{
                // A quiz counts as finished 5 seconds before its outro ends. For example, with
                // outroEndAt equal to now+3000, the value now−2000 is below now, so the quiz is
                // dropped.
                if(quiz.getCallingSequence().getOutroEndAt() - 5000L < System.currentTimeMillis()){
                    finishedQuizList.add(quiz);
                }
            }
        }

        quizList.removeAll(finishedQuizList);

        // Sorting by QuizComparator fixes which started quiz wins as live below and which upcoming
        // quiz comes first.
        Collections.sort(quizList, new QuizUtil.QuizComparator());

        Quiz liveQuiz = null;
        List<Quiz> tempList = new ArrayList<>();

        for(Quiz quiz: quizList){
            if(quiz.getStartTime().getTime() < System.currentTimeMillis()){
                tempList.add(quiz);
                // Started quizzes are collected for removal. Any that started less than 30 minutes
                // (1,800,000 ms) ago becomes the live candidate, and the last one in sorted order
                // wins.
                if(System.currentTimeMillis() - quiz.getStartTime().getTime() < 1800000L){
                    liveQuiz = quiz;
                }
            }
        }

        // With a live quiz, every other started quiz is dropped. Without one, all started quizzes
        // are dropped and the first remaining quiz in sorted order is taken as the next quiz.
        if(liveQuiz != null){
            tempList.remove(liveQuiz);
            quizList.removeAll(tempList);
        }else{
            quizList.removeAll(tempList);
            if(quizList.size() > 0){
                liveQuiz = quizList.get(0);
            }
        }

        // When liveQuiz is null, ArrayList.remove(null) finds no element and the list is
        // unchanged.
        quizList .remove(liveQuiz);

        int count = 0;
        List<Quiz> upcomingQuiz = new ArrayList<>();
        for(Quiz quiz: quizList){
            if(count < 3){
                upcomingQuiz.add(quiz);
            }
            count++;
        }
        if(liveQuiz != null){

            // The host video is fetched only when the chosen quiz starts more than 4 minutes from
            // now. A start at now+5 min qualifies, but now+3 min does not. A quiz picked from
            // those already started never qualifies.
            if(liveQuiz.getVideoUrlOne() != null && liveQuiz.getStartTime().getTime() - 4 * 60 * 1000L > System.currentTimeMillis()){
                DownloadStarterUtil.downloadHostVideo(liveQuiz.getVideoUrlOne());
            }

            NotificationPost.postRedirectToQuiz(CricApplication.getCricApplication(), liveQuiz);
        }else{
            NotificationPost.clearQuizAlarm(CricApplication.getCricApplication());
        }
    }

}
