/*
 * Display durations for each live quiz screen and the names of the events that move the quiz
 * between screens.
 */
package com.ixvalio.live.realTimeQuiz;

public class LiveQuizConstants {

    public static enum ScreenTimeOut {

        SHOW_LIVE_IN(1 * 60),
        STATIC_SCREEN(2),
        QUESTION_COUNT_SCREEN(3),
        QUESTION_SCREEN(10),

        CORRECT_OPTION_SCREEN(3),
        ANSWER_STATS(3),

        NEW_LIFE_SCREEN(3),
        GAME_OUT_SCREEN(3);


        private final long timeOut;

        /**
         * Takes seconds and stores milliseconds, e.g. QUESTION_SCREEN(10) holds 10000 and
         * SHOW_LIVE_IN(1 * 60) holds 60000.
         */
        ScreenTimeOut(long timeoutSecond) {
            this.timeOut = timeoutSecond * 1000;
        }

    }


    public static enum FlowEvents {
        SHOW_LIVE_IN,
        LIVE_NEXT_QUESTION_COUNT,
        LIVE_NEXT_QUESTION,
        NO_MORE_QUESTION,
        ON_QUESTION_TIME_OUT,
        CORRECT_ANSWER_CARD,
        ANSWER_STATS_CARD,
        NEW_LIFE_REDIRECT,
        GAME_OUT_REDIRECT,
        QUIZ_ENDS_NOW
    }


}
