package com.ixvalio.live.realTimeQuiz.controller;

import android.os.Parcel;

import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.realTimeQuiz.controller.LiveQuizController.FragmentType;
import com.ixvalio.live.realTimeQuiz.models.QuizScreenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The screen LiveQuizController picks for a time within the timeline the quiz data builds, and
 * when it looks again.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveQuizControllerRulesTest {

    /** The controller's run for a two-question quiz that started sinceStartMs ago. */
    private static LiveQuizController.ControllingTask at(long sinceStartMs, int videoSeconds) {
        LiveQuizDataModel model = new LiveQuizDataModel(null);
        model.onDecryptText("{\"id\":1,\"startTime\":" + (System.currentTimeMillis() - sinceStartMs)
                + ",\"videoLengthOne\":" + videoSeconds + ",\"questions\":[{\"id\":12,\"sequence\":2},{\"id\":11,\"sequence\":1}]}");
        return new LiveQuizController.ControllingTask(null, model.callingSequence, null);
    }

    private static void assertScreen(FragmentType type, long questionId, long sinceStartMs, int videoSeconds) {
        QuizScreenInfo info = at(sinceStartMs, videoSeconds).doInBackground();
        assertEquals("at " + sinceStartMs, type, info.getFragmentType());
        assertEquals("at " + sinceStartMs, questionId, info.getQuestionSequence());
    }

    @Test
    public void eachTimeOfTheTimelineHasItsScreen() {
        // Countdown until 4 s before the start, intro from 4 s before the start to 4 s
        // after, the host video, then per question (by sequence): count 3 s, question 18 s,
        // answer 7 s, stats 7 s; game over 5 s and outro 8 s.
        assertScreen(FragmentType.COUNT_DOWN, 0, -123000, 20);
        assertScreen(FragmentType.COUNT_DOWN, 0, -60000, 20);
        assertScreen(FragmentType.INTRO, 0, -2000, 20);
        assertScreen(FragmentType.HOST_VIDEO, 0, 10000, 20);
        assertScreen(FragmentType.QUESTION_COUNT, 11, 25000, 20);
        assertScreen(FragmentType.QUESTION_DISPLAY, 11, 30000, 20);
        assertScreen(FragmentType.QUESTION_ANSWER, 11, 48000, 20);
        assertScreen(FragmentType.QUESTION_STATS, 11, 55000, 20);
        assertScreen(FragmentType.QUESTION_COUNT, 12, 60000, 20);
        assertScreen(FragmentType.GAME_OVER, 0, 96000, 20);
        assertScreen(FragmentType.OUTRO, 0, 102000, 20);
        // Without a host video the first question follows the intro.
        assertScreen(FragmentType.QUESTION_COUNT, 11, 5000, 0);

        LiveQuizController.ControllingTask task = at(30000, 20);
        task.doInBackground();
        assertEquals(15000, task.postTimeMillis, 1000);
        task = at(110000, 20);
        assertEquals(FragmentType.QUIZ_ENDED, task.doInBackground().getFragmentType());
        assertEquals(0, task.postTimeMillis);
        // Opened before the countdown's window, the countdown shows until that window ends.
        task = at(-200000, 20);
        assertEquals(FragmentType.COUNT_DOWN, task.doInBackground().getFragmentType());
        assertEquals(196000, task.postTimeMillis, 1000);
    }

    @Test
    public void aScreenKeepsItsTypeThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        at(30000, 20).doInBackground().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        QuizScreenInfo info = QuizScreenInfo.CREATOR.createFromParcel(parcel);
        assertEquals(FragmentType.QUESTION_DISPLAY, info.getFragmentType());
        assertEquals(11, info.getQuestionSequence());
    }
}
