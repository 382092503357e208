/*
 * Helpers for quiz timing and ordering: one turns the time left until a quiz starts into an
 * HH:MM:SS label, and two comparators sort quizzes by start time and questions by sequence number,
 * both in ascending order.
 */
package com.ixvalio.live.realTimeQuiz.util;

import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizQuestion;
import com.ixvalio.live.realTimeQuiz.models.QuizTimer;

import java.util.Comparator;
import java.util.concurrent.TimeUnit;

public class QuizUtil {

    /**
     * This method will provide the remaining time.
     */
    public static QuizTimer getQuizRemainingTimeStr(Quiz quiz, QuizTimer quizTimer) {
        // Integer division drops the milliseconds, and the result goes negative once the start
        // time has passed.
        Long remainingSeconds=(quiz.getStartTime().getTime()-System.currentTimeMillis())/1000;
        int day = (int) TimeUnit.SECONDS.toDays(remainingSeconds);
        // Hours are not reduced by whole days, so 26 hours shows as "26".
        long hours = TimeUnit.SECONDS.toHours(remainingSeconds);
        // Example: 3725 s gives hours 1, minute 62-60=2 and second 3725-3720=5, which shows as
        // "01:02:05".
        long minute = TimeUnit.SECONDS.toMinutes(remainingSeconds) - (TimeUnit.SECONDS.toHours(remainingSeconds)*60);
        long second = TimeUnit.SECONDS.toSeconds(remainingSeconds) - (TimeUnit.SECONDS.toMinutes(remainingSeconds) *60);
        StringBuilder remainingTime=new StringBuilder();
        if(hours<=9){remainingTime.append("0"+hours);}else{remainingTime.append(""+hours);}
        if(minute<=9){remainingTime.append(":0"+minute);}else{remainingTime.append(":"+minute);}
        if(second<=9){remainingTime.append(":0"+second);}else{remainingTime.append(":"+second);}
        // Fills in the caller's object and returns the same instance.
        quizTimer.displayText=remainingTime.toString();
        quizTimer.remainingSecond=remainingSeconds;
        return quizTimer;
    }

    /**
     * This class will sort the list according to their starting time.
     */
    public static class QuizComparator implements Comparator<Quiz> {

        @Override
        public int compare(Quiz o1, Quiz o2) {
            // Compares the long values instead of subtracting them, which avoids overflow when a
            // long difference is cast to int.
            return o1.getStartTime().getTime()<o2.getStartTime().getTime()?-1:(o1.getStartTime().getTime()==o2.getStartTime().getTime())?0:1;
        }
    }

    /**
     * This class will sort the questions according to their sequence.
     */
    public static class QuizQueSequenceComparator implements Comparator<QuizQuestion> {

        @Override
        public int compare(QuizQuestion o1, QuizQuestion o2) {
            // Equal sequence numbers compare as 0, so a stable sort such as Collections.sort keeps
            // their existing order.
            return o1.getSequence()<o2.getSequence()?-1:(o1.getSequence()==o2.getSequence())?0:1;
        }
    }
}
