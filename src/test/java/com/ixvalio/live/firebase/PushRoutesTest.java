/*
 * Feeds data messages through the push helper into the messaging service and checks where each
 * lands, first by topic and then, on the offers topic, by the category field. Quiz topics edit the
 * saved quiz list in QuizPref and move the redirect_quiz and action_quiz_alarm alarms. The user
 * topic keeps a joined count, and quiz_ topics store per-question option counts through
 * DatabaseHelper. Offers post notifications whose taps are read back with tap(). Each test begins
 * with DEMO_USER stored as the user; the last one removes it to show what is then dropped.
 */
package com.ixvalio.live.firebase;

import android.content.Intent;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.controller.QuizPref;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixvalio.live.BackgroundJobsTest.DEMO_USER;
import static com.ixvalio.live.BackgroundJobsTest.alarm;
import static com.ixvalio.live.BackgroundJobsTest.notifications;
import static com.ixvalio.live.BackgroundJobsTest.push;
import static com.ixvalio.live.BackgroundJobsTest.quiz;
import static com.ixvalio.live.BackgroundJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MyFirebaseMessagingService's routes: by topic, then by the data's category.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        host.step();
        prefs().setString(User.class.getName(), DEMO_USER);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private SharedPrefController prefs() {
        return SharedPrefController.getSharedPreferencesController(host.app);
    }

    /**
     * Returns the saved list as raw JSON, so tests check it by substring; it is null when nothing
     * was ever saved.
     */
    private String savedQuizzes() {
        return QuizPref.getQuizPref(host.app).getStringValue(QuizPref.QuizKeys.LAST_SAVED_QUIZ_LIST);
    }

    /**
     * Reads alarm_QUIZ_ID from the intent held by the alarm's PendingIntent; casting through
     * Number lets an int or a long extra compare as a long.
     */
    private long alarmQuizId(String action) {
        return ((Number) shadowOf(alarm(host, action).operation).getSavedIntent().getExtras().get("alarm_QUIZ_ID")).longValue();
    }

    @Test
    public void quizTopicsAddReplaceAndDeleteTheSavedQuiz() {
        long now = System.currentTimeMillis();
        // Quiz 202 an hour out is added first, then 201 ten minutes out twice under two names. The
        // second 201 must replace the first rather than add a copy, and the redirect alarm must
        // point at 201, the earlier start.
        push(host, "/topics/ON_QUIZ_ADDED", quiz(202, "Later Quiz", now + 60 * 60000L));
        push(host, "/topics/ON_QUIZ_ADDED", quiz(201, "Old Name", now + 10 * 60000L));
        push(host, "/topics/ON_QUIZ_ADDED", quiz(201, "New Name", now + 10 * 60000L));
        assertFalse(savedQuizzes().contains("Old Name"));
        assertTrue(savedQuizzes().contains("New Name") && savedQuizzes().contains("\"id\":202"));
        assertEquals(201, alarmQuizId("redirect_quiz"));

        // Deleting 201 leaves 202 as the only quiz, so both alarms move to it.
        push(host, "/topics/ON_QUIZ_DELETED", quiz(201, "New Name", now + 10 * 60000L));
        assertFalse(savedQuizzes().contains("\"id\":201"));
        assertEquals(202, alarmQuizId("redirect_quiz"));
        assertEquals(202, alarmQuizId("action_quiz_alarm"));

        push(host, "/topics/ON_QUIZ_DELETED", quiz(202, "Later Quiz", now + 60 * 60000L));
        // With the list empty the saved value is the literal [] and both alarms carry quiz id 0,
        // the value a cleared alarm holds.
        assertEquals("[]", savedQuizzes());
        assertEquals(0, alarmQuizId("redirect_quiz"));
        assertEquals(0, alarmQuizId("action_quiz_alarm"));
    }

    @Test
    public void userCountKeepsTheNewestAndQuizStatsAreStored() {
        // The count stamped 2000 survives a later message stamped 1000: 120 stays, 5 is ignored.
        push(host, "/topics/user", "count", "120", "publishTimeStamp", "2000");
        push(host, "/topics/user", "count", "5", "publishTimeStamp", "1000");
        assertEquals(120, prefs().getLongValue("USER_JOINED_IN_QUIZ"));
        push(host, "/topics/quiz_201", "quizId", "201", "questionId", "3001", "optionA", "7", "optionB", "40", "optionC", "3");
        // Stats are stored under quizId_questionId, here 201_3001, and keep each option's count.
        assertEquals(40, new DatabaseHelper(host.app).getLiveQuizStats("201_3001").getOptionB());
        long sent = shadowOf(host.app).getBroadcastIntents().stream()
                .filter(i -> MyFirebaseMessagingService.ACTION_USER_COUNT_REFRESHED.equals(i.getAction())).count();
        // Three pushes, three broadcasts: both user messages, including the ignored older one, and
        // the quiz stats message each send the refresh action.
        assertEquals(3, sent);
    }

    @Test
    public void matchCategoriesFetchTheMatchFirst() {
        // An unknown category, and a match id the backend does not know, both post nothing.
        push(host, "/topics/offers", "category", "unknown", "content", "Nothing to open");
        push(host, "/topics/offers", "category", "notification_match_pre", "matchId", "999", "content", "No such match");
        assertTrue(notifications(host).isEmpty());

        // Match 101 is found, so its notification opens the notification_match_pre screen with the
        // match as a parcel.
        push(host, "/topics/offers", "category", "notification_match_pre", "matchId", "101", "content", "Predict now");
        Intent opens = tap(notifications(host).get(0));
        assertEquals("notification_match_pre", opens.getStringExtra(Constants.Screen));
        assertEquals(101, ((Match) opens.getParcelableExtra("match_parce")).getId());

        // With the backend stopped the live category still posts, and its tap falls back to the
        // dashboard screen.
        host.backend.stop();
        push(host, "/topics/offers", "category", "notification_match_live", "matchId", "104", "content", "Live now");
        assertEquals(2, notifications(host).size());
        assertTrue(notifications(host).stream().anyMatch(n ->
                "dashboard".equals(tap(n).getStringExtra(Constants.Screen))));

        // With the user removed, both a quiz addition and an offer are dropped: the list stays
        // null and the count stays at 2.
        prefs().setString(User.class.getName(), null);
        push(host, "/topics/ON_QUIZ_ADDED", quiz(201, "Dropped", System.currentTimeMillis() + 10 * 60000L));
        push(host, "/topics/offers", "category", "inviteFriends", "content", "Dropped");
        assertNull(savedQuizzes());
        assertEquals(2, notifications(host).size());
    }
}
