/*
 * Checks which dialog the dashboard, MatchActivity, shows at the start of a session and what each
 * dialog's buttons lead to. nextSession simulates a new session: two back presses close the
 * dashboard, Robolectric's record of shown dialogs is cleared, and the dashboard is opened again,
 * so checks see only that session's dialogs. State that lasts across sessions sits in shared
 * preferences and in flags on the application object, which tests set directly to force a case.
 * DashboardJobsTest provides sign-in, the dashboard launch and text collection.
 */
package com.ixvalio.live.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.DashboardJobsTest;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.dialogs.DialogAutoPermissionRedmi;
import com.ixvalio.live.dialogs.DialogForceUpdate;
import com.ixvalio.live.dialogs.DialogIncorrectTime;
import com.ixvalio.live.dialogs.DialogJoinGame;
import com.ixvalio.live.dialogs.DialogOpenPlaystoreRating;
import com.ixvalio.live.dialogs.DialogOreoBattery;
import com.ixvalio.live.dialogs.DialogRating;
import com.ixvalio.live.dialogs.DialogReferral;
import com.ixvalio.live.dialogs.DialogSendReview;
import com.ixvalio.live.dialogs.DialogWelcome;
import com.ixvalio.live.dialogs.OpenPlayStoreDialogTest;
import com.ixvalio.live.dialogs.model.DialogLiveQuizInSometime;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.realTimeQuiz.QuizDashboardActivity;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs the dashboard opens through SupportActivity: one a session, in priority order,
 * each on its own schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportDialogsRulesTest {

    private AppHost host;
    private SharedPrefController prefs;

    @Before
    public void setUp() {
        host = AppHost.start();
        prefs = SharedPrefController.getSharedPreferencesController(host.app);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static List<Class<?>> shown() {
        // Classes in the order they were shown, including dialogs dismissed since.
        List<Class<?>> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown.add(dialog.getClass());
        }
        return shown;
    }

    private Intent started() {
        // Robolectric hands out each recorded start only once, so consecutive calls return
        // successive starts and then null.
        ShadowActivity.IntentForResult next = shadowOf(host.app).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    /** The last shown dialog of the given class. */
    private static Dialog dialog(Class<?> type) {
        // Keeps overwriting, so the last shown dialog of the type is returned, or null.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? dialog : found;
        }
        return found;
    }

    /** Exits the dashboard with two backs and opens it again: a new session. */
    private MatchActivity nextSession() {
        MatchActivity old = (MatchActivity) host.current();
        // Both presses are needed before the test sees no current activity.
        old.onBackPressed();
        old.onBackPressed();
        assertTrue(host.runUntil(() -> host.current() == null, 3000));
        // Cleared so that shown() and the dialog lookups cover only the new session.
        ShadowDialog.reset();
        return DashboardJobsTest.dashboard(host, null);
    }

    @Test
    public void firstLaunchWelcomesOnlyThenTheBatteryPrompt() {
        DashboardJobsTest.signIn(host, false);
        DashboardJobsTest.dashboard(host, null);
        // On first launch only the welcome dialog appears and the welcome flag is stored. The
        // battery prompt comes in the following session.
        assertEquals(Arrays.<Class<?>>asList(DialogWelcome.class), shown());
        assertTrue(prefs.getBooleanValue("welcome"));

        nextSession();
        assertEquals(Arrays.<Class<?>>asList(DialogOreoBattery.class), shown());
    }

    @Test
    public void autoStartPromptOnceOnDevicesWithTheScreen() {
        // Registers another vendor's auto-start settings activity, so the device counts as having
        // that screen. Next opens it, and the prompt is not shown in the following session.
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(new ComponentName(
                "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        DashboardJobsTest.signIn(host, true);
        DashboardJobsTest.dashboard(host, null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof DialogAutoPermissionRedmi);
        prompt.findViewById(R.id.btn_Next).performClick();
        host.step();
        assertEquals("com.miui.securitycenter", host.external.get(0).getComponent().getPackageName());

        nextSession();
        assertFalse(shown().contains(DialogAutoPermissionRedmi.class));
    }

    @Test
    public void joinPromptThenReferralNextSession() {
        DashboardJobsTest.signIn(host, true);
        DashboardJobsTest.dashboard(host, null);
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join instanceof DialogJoinGame);
        // The join prompt names match 101's series, and joining starts PreGameActivity for 101.
        assertTrue(DashboardJobsTest.texts(join.getWindow().getDecorView()).contains("Australia tour of India"));
        join.findViewById(R.id.tv_joinBtn).performClick();
        Intent preGame = started();
        assertEquals(PreGameActivity.class.getName(), preGame.getComponent().getClassName());
        assertEquals(101L, ((Match) preGame.getParcelableExtra("match_parce")).getId());

        // Installs the messaging package, which gets both package and application names. The
        // referral dialog then shows in the following session, and its share goes to that package.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(host.app.getPackageManager()).installPackage(whatsApp);
        nextSession();
        Dialog referral = ShadowDialog.getLatestDialog();
        assertTrue(referral instanceof DialogReferral);
        assertTrue(DashboardJobsTest.texts(referral.getWindow().getDecorView()).contains("Get Rs.5 when they join"));
        referral.findViewById(R.id.btn_shareOnWatsApp).performClick();
        Intent share = started();
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(host.backend.baseUrl() + "/ref"));

        // Once a day: not again the same day, again the next.
        nextSession();
        assertFalse(shown().contains(DialogReferral.class));
        // Moves the last referral time back 24 hours (86400000 ms), so the once-a-day rule lets
        // the dialog show again.
        prefs.setLongValue("referral_dialog_show_time", System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        nextSession();
        assertTrue(shown().contains(DialogReferral.class));
    }

    @Test
    public void forceUpdateBlocksTheRedirectAndComesBack() {
        DashboardJobsTest.signIn(host, true);
        // With only isUpdateAvailable set, the update dialog can be cancelled and the flag is
        // cleared once it shows. With isForceUpdate set, the next session's dialog cannot be
        // cancelled.
        CricApplication.getCricApplication().isUpdateAvailable = true;
        DashboardJobsTest.dashboard(host, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogForceUpdate);
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertFalse(CricApplication.getCricApplication().isUpdateAvailable);

        CricApplication.getCricApplication().isForceUpdate = true;
        MatchActivity activity = nextSession();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof DialogForceUpdate);
        assertFalse(shadowOf(update).isCancelable());
        // While the forced update is up, the redirect for quiz 201 shows no countdown even after
        // 4000 ms, and the dashboard stays on top.
        activity.sendBroadcast(new Intent("START_REDIRECT_NOW").putExtra("alarm_QUIZ_ID", 201L));
        host.runFor(4000);
        assertFalse(shown().contains(DialogLiveQuizInSometime.class));
        assertTrue(host.current() instanceof MatchActivity);
    }

    @Test
    public void redirectCountdownOpensTheQuizOncePerQuiz() {
        DashboardJobsTest.signIn(host, true);
        MatchActivity activity = DashboardJobsTest.dashboard(host, null);
        // The prize of 5000 appears in the countdown. After 3 seconds the dialog closes and
        // QuizDashboardActivity starts.
        activity.sendBroadcast(new Intent("START_REDIRECT_NOW").putExtra("alarm_QUIZ_ID", 201L)
                .putExtra("quiz_prize_money", 5000L));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown instanceof DialogLiveQuizInSometime);
        assertTrue(DashboardJobsTest.texts(countdown.getWindow().getDecorView()).contains("Prize money: Rs.5000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(countdown.isShowing());
        assertEquals(QuizDashboardActivity.class.getName(), started().getComponent().getClassName());

        // A second redirect for the same quiz id starts nothing.
        activity.sendBroadcast(new Intent("START_REDIRECT_NOW").putExtra("alarm_QUIZ_ID", 201L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(started());
    }

    @Test
    public void ratingSendsFeedbackOrOpensTheStore() {
        DashboardJobsTest.signIn(host, true);
        // With the final popup flag set, the rating dialog shows. Its No button leads to the
        // review dialog, whose text is posted as JSON with the user id.
        CricApplication.getCricApplication().setShowFinalPopup(true);
        DashboardJobsTest.dashboard(host, null);
        dialog(DialogRating.class).findViewById(R.id.tvNo).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        assertTrue(review instanceof DialogSendReview);
        ((EditText) review.findViewById(R.id.et_sendReview_feedback)).setText("More kabaddi please");
        review.findViewById(R.id.btn_sendReview_submit).performClick();
        assertTrue(host.runUntil(() -> !host.backend.posted("saveFeedback").isEmpty(), DashboardJobsTest.WAIT));
        assertEquals("{\"userId\":\"usr-demo\",\"message\":\"More kabaddi please\"}", host.backend.posted("saveFeedback").get(0));

        // A day and five final sets later it asks again; this time the user rates.
        prefs.setLongValue("last_time_rating", 0);
        prefs.setLongValue("finalSet", 5);
        CricApplication.getCricApplication().setShowFinalPopup(true);
        nextSession();
        dialog(DialogRating.class).findViewById(R.id.tvYes).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        assertTrue(store instanceof DialogOpenPlaystoreRating);
        // Called before the rate tap, so the market intent that follows is recorded as started.
        OpenPlayStoreDialogTest.installStore(host.app);
        store.findViewById(R.id.btn_playstoreRating_rate).performClick();
        assertEquals("market://details?id=com.ixvalio.live", started().getDataString());
    }

    @Test
    public void incorrectTimeClosesTheDashboard() {
        DashboardJobsTest.signIn(host, true);
        CricApplication.getCricApplication().isIncorrectTime = true;
        // Launched directly rather than through DashboardJobsTest.dashboard. With isIncorrectTime
        // set, the warning cannot be cancelled and its button finishes the activity.
        MatchActivity activity = host.launch(MatchActivity.class, null);
        Dialog warning = dialog(DialogIncorrectTime.class);
        assertFalse(shadowOf(warning).isCancelable());
        warning.findViewById(R.id.tv_dialogWarningButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
