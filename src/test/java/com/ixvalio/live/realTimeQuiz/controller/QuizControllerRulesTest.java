package com.ixvalio.live.realTimeQuiz.controller;

import com.google.gson.Gson;
import com.ixvalio.live.AppHost;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizDashboardData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * QuizController's choice of the quiz the dashboard counts down to (or plays) and of the up to
 * three upcoming ones, from the cached list; what its listeners hear when the server fails.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizControllerRulesTest {

    private static Quiz quiz(long id, double startInMinutes, int questions, boolean deleted) {
        Quiz quiz = new Quiz();
        quiz.setId(id);
        quiz.setStartTime(new Date(System.currentTimeMillis() + (long) (startInMinutes * 60000)));
        quiz.setNoOfQuestions(questions);
        quiz.setVideoLength("20");
        quiz.setDeleted(deleted);
        return quiz;
    }

    private static QuizDashboardData load(Quiz... quizzes) {
        QuizDashboardData data = new QuizDashboardData();
        QuizController.Status status = new QuizController.QuizListLoader(QuizController.getQuizController(), null)
                .createQuizDashboardData(new ArrayList<>(Arrays.asList(quizzes)), data);
        assertEquals(data.getUpcomingQuiz() == null ? QuizController.Status.NO_DATA_AVAILABLE : QuizController.Status.SUCCESS, status);
        return data;
    }

    private static List<Long> ids(List<Quiz> quizzes) {
        List<Long> ids = new ArrayList<>();
        for (Quiz quiz : quizzes) {
            ids.add(quiz.getId());
        }
        return ids;
    }

    @Test
    public void aQuizUnderWayStaysCurrentElseTheEarliestUpcomingIsNext() {
        // 1 started a minute ago and runs on (five questions end about 3.5 minutes after the
        // start); 2 is over; 3 is deleted; 4 to 7 are upcoming, listed by start time.
        QuizDashboardData data = load(quiz(7, 120, 5, false), quiz(5, 60, 5, false), quiz(2, -10, 5, false),
                quiz(1, -1, 5, false), quiz(3, 10, 5, true), quiz(4, 30, 5, false), quiz(6, 90, 5, false));
        assertEquals(1, data.getUpcomingQuiz().getId());
        assertEquals(Arrays.asList(4L, 5L, 6L), ids(data.getQuizList()));

        data = load(quiz(5, 60, 5, false), quiz(4, 30, 5, false));
        assertEquals(4, data.getUpcomingQuiz().getId());
        assertEquals(Arrays.asList(5L), ids(data.getQuizList()));

        // A quiz started more than 30 minutes ago is no longer current, even while it runs.
        data = load(quiz(8, -40, 80, false), quiz(5, 60, 5, false));
        assertEquals(5, data.getUpcomingQuiz().getId());

        data = load(quiz(2, -10, 5, false), quiz(3, 10, 5, true));
        assertNull(data.getUpcomingQuiz());
    }

    @Test
    public void serverErrorsReachTheListeners() {
        AppHost host = AppHost.start();
        host.backend.answerEveryCall(500, "Something went wrong");
        List<Object> heard = new ArrayList<>();
        QuizController.QuizControllerListener listener = new QuizController.QuizControllerListener() {
            @Override
            public void onQuizDashboardDataLoaded(QuizDashboardData data) {
                heard.add(data.getUpcomingQuiz().getId());
            }

            @Override
            public void onQuizListFailed(QuizController.Status status) {
                heard.add(status);
            }
        };
        QuizController controller = QuizController.getQuizController();
        controller.addQuizControllerListener(listener);
        // The list request fails: there is no list.
        controller.loadQuizList();
        assertTrue(host.runUntil(() -> heard.size() == 1, 5000));
        assertEquals(QuizController.Status.NO_DATA_AVAILABLE, heard.get(0));

        // The saved list's next quiz starts within 30 minutes; its deletion check fails, and it
        // stays the next quiz.
        QuizPref prefs = QuizPref.getQuizPref(host.app);
        prefs.setString(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST, new Gson().toJson(Arrays.asList(quiz(4, 10, 5, false))));
        prefs.setLongValue(QuizPref.QuizKeys.LAST_QUIZ_REFRESH, System.currentTimeMillis());
        controller.loadQuizList();
        assertTrue(host.runUntil(() -> heard.size() == 2, 5000));
        assertEquals(4L, heard.get(1));
        host.stop();
    }
}
