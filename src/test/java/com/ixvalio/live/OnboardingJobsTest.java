/*
 * Runs the start and onboarding screens through the shared AppHost: launcher start, the store link
 * dialog, sign-up, code check, profile picture and language choice. Each test starts the screen as
 * the app would, with a launcher intent or by launching the activity, then waits through runUntil
 * for backend posts, stored values or the next screen. The host's external and services lists
 * record the intents the app sends out, and the backend keeps the posts and state that the
 * assertions read. Native graphics are switched on so the profile picture can be written, cropped
 * and decoded as a real bitmap.
 */
package com.ixvalio.live;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvalio.live.activity.ByeByeGameOn;
import com.ixvalio.live.activity.langauge.LanguageActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.signup.OtpVFActivity;
import com.ixvalio.live.activity.signup.SignUpActivity;
import com.ixvalio.live.activity.signup.UserProfileActivity;
import com.ixvalio.live.activity.signup.contract.SignupContract;
import com.ixvalio.live.activity.signup.contract.SignupInteracterImpl;
import com.ixvalio.live.activity.splash.SplashActivity;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.dialogs.OpenPlayStoreDialog;
import com.ixvalio.live.dialogs.OpenPlayStoreDialogTest;
import com.ixvalio.live.firebase.AppJobService;
import com.ixvalio.live.model.SendData;
import com.ixvalio.live.model.User;
import com.ixvalio.live.services.ForceCheckService;
import com.ixvalio.live.services.SmsReadService;
import com.ixvalio.live.utils.Pinview;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs A1-A6 (start and onboarding), each started as the app starts it, through the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnboardingJobsTest {

    /**
     * Saved user JSON used by the tests that need a signed-in user, including the mobile number
     * that sign-up stores.
     */
    private static final String DEMO_USER = "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\",\"mobileno\":\"9000000001\"}";

    /**
     * A fresh host for each test, stopped in tearDown.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Shortcut to the app's preference controller on the current host.
     */
    private SharedPrefController prefs() {
        return SharedPrefController.getSharedPreferencesController(host.app);
    }

    @Test
    public void a1_launcherStartRunsTheBackgroundWork() {
        prefs().setString(User.class.getName(), DEMO_USER);
        // A quiz_stats row and the notification below are planted so the assertions can show that
        // a launcher start clears both.
        SQLiteDatabase db = new DatabaseHelper(host.app).getWritableDatabase();
        db.execSQL("insert into quiz_stats values (?, ?)", new Object[]{"7", "{}"});
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(7, new Notification());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(host.app, SplashActivity.class);

        // The wait needs three separate results, the master data, the launcher count post and a
        // recorded sync time, because they finish independently of each other.
        host.launch(launcher);
        assertTrue(host.runUntil(() -> CricApplication.getCricApplication().getMasterDataHolder() != null
                && !host.backend.posted("countLauncher").isEmpty()
                && prefs().getLongValue(ForceCheckService.LAST_SYNC_TIME) > 0, 10000));

        assertTrue(host.current() instanceof ByeByeGameOn);
        // The count post is form data with the user id and the app's version name.
        assertEquals("userId=usr-demo&version=2.0.7", host.backend.posted("countLauncher").get(0));
        assertFalse(CricApplication.getCricApplication().isUpdateAvailable);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "quiz_stats"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        JobScheduler jobs = (JobScheduler) host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The start is expected to schedule job id 1 for AppJobService.
        assertEquals(AppJobService.class.getName(), jobs.getPendingJob(1).getService().getClassName());

        // The next start finds the master data and downloads the quiz videos it names.
        host.launch(launcher);
        File outro = new File(Environment.getExternalStorageDirectory(), ".live_quiz/outro/outro.mp4");
        assertTrue(host.runUntil(outro::exists, 10000));
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".live_quiz/intro/intro.mp4").exists());
    }

    @Test
    public void a2_tapOpensTheStorePageTheLinkRedirectsTo() {
        // Installs an app that handles market links and returns its component, so the opened
        // intent can be matched against it.
        ComponentName store = OpenPlayStoreDialogTest.installStore(host.app);
        ByeByeGameOn screen = host.launch(ByeByeGameOn.class, null);
        screen.findViewById(R.id.ivGameOn_en_1).performClick();
        OpenPlayStoreDialog dialog = (OpenPlayStoreDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.webkit.WebView web = dialog.findViewById(R.id.webView);
        // The dialog's web view first loads a short link, which is expected to redirect to the
        // store web page.
        assertEquals("http://bit.ly/2P8Vr3Y", shadowOf(web).getLastLoadedUrl());

        // The redirect is simulated by calling onPageFinished by hand with the store page URL the
        // link resolves to.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://play.google.com/store/apps/details?id=qureka.live.game.show");
        host.step();
        assertFalse(dialog.isShowing());
        // The first intent the app sent outside itself, with the page turned into a market URI
        // aimed at the installed store.
        Intent opened = host.external.get(0);
        assertEquals("market://details?id=qureka.live.game.show", opened.getDataString());
        assertEquals(store, opened.getComponent());
    }

    @Test
    public void a3_signUpPostsTheDetailsAndOpensOtpScreen() throws Exception {
        SignUpActivity screen = host.launch(SignUpActivity.class, null);
        ((EditText) screen.findViewById(R.id.et_first_name)).setText("Asha Rao");
        ((EditText) screen.findViewById(R.id.et_signup_mobile)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.et_signup_email)).setText("asha@example.com");
        screen.findViewById(R.id.btn_signup).performClick();
        // Checked right after the click, before any reply, so this receiver is enabled at once by
        // the sign-up tap itself.
        ComponentName receiver = new ComponentName(host.app, DisableReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                host.app.getPackageManager().getComponentEnabledSetting(receiver));

        assertTrue(host.runUntil(() -> host.current() instanceof OtpVFActivity, 10000));
        String posted = host.backend.posted("register").get(0);
        // The register body is JSON with firstName, mobileNo and email keys.
        assertTrue(posted, posted.contains("\"firstName\":\"Asha Rao\"") && posted.contains("\"mobileNo\":\"9876543210\"")
                && posted.contains("\"email\":\"asha@example.com\""));
        assertTrue(host.current().getIntent().getStringExtra("signup_data").contains("9876543210"));
        // The SMS reading service must have been started for the code screen.
        assertTrue(host.services.stream().anyMatch(i -> i.getComponent().getClassName().equals(SmsReadService.class.getName())));
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> reminders = shadowOf(alarms).getScheduledAlarms();
        // Sign-up sets two reminder alarms; the first is fired below.
        assertEquals(2, reminders.size());
        // The code screen is closed first, so the reminder fires with the number still unverified.
        host.current().finish();
        host.step();
        // A reminder that fires before the number is verified posts the sign-up notification.
        reminders.get(0).operation.send();
        host.step();
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void a4_typedOtpVerifiesAndStoresTheUser() throws Exception {
        // The same details as the request below, passed as JSON so the code screen knows which
        // number it verifies.
        SendData.SignupData signup = new SendData.SignupData();
        signup.setFirstName("Ravi");
        signup.setMobileNumber("9876500000");
        signup.setEmailId("ravi@example.com");
        // Sends the sign-up request directly with a no-op listener; the test only needs the
        // backend to issue a code, which lastOtp then returns.
        new SignupInteracterImpl(LISTENER).signUpRequest("Ravi", "9876500000", "ravi@example.com", "", "1.0", null, null, null);
        assertTrue(host.runUntil(() -> host.backend.lastOtp() != null, 10000));

        OtpVFActivity screen = host.launch(OtpVFActivity.class,
                new Intent().putExtra("signup_data", new Gson().toJson(signup)));
        ((Pinview) screen.findViewById(R.id.otpView)).setValue(host.backend.lastOtp());
        screen.findViewById(R.id.btn_otpVf_Next).performClick();

        assertTrue(host.runUntil(() -> host.current() instanceof UserProfileActivity, 10000));
        User user = CricApplication.getCricApplication().getAppUser();
        // The verified user's id is issued by the backend, so only its "usr" prefix is checked.
        assertTrue(user.getId().startsWith("usr"));
        assertEquals("Ravi", user.getFirstName());
        assertEquals("Ravi", ((TextView) host.current().findViewById(R.id.tv_userProfile_name)).getText().toString());
    }

    /**
     * No-op callbacks for the direct sign-up call; a4 reads the result from the backend instead.
     */
    private static final SignupContract.SignupInteracterListener LISTENER = new SignupContract.SignupInteracterListener() {
        @Override
        public void onSignupRequestSuccess() {
        }

        @Override
        public void onSignupRequestFail(String error) {
        }

        @Override
        public void onDataFetched(String data) {
        }

        @Override
        public void onRequestFail(String error) {
        }
    };

    @Test
    public void a5_pickedPictureIsCroppedSquareAndUploaded() throws IOException {
        // The user is stored in preferences and also passed as an extra, for screens that read it
        // from either place.
        prefs().setString(User.class.getName(), DEMO_USER);
        UserProfileActivity screen = host.launch(UserProfileActivity.class,
                new Intent().putExtra(User.class.getName(), DEMO_USER));
        File picture = new File(host.app.getCacheDir(), "camera.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300 by 200 picture, deliberately not square, so the crop can be told apart from
            // the input.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        screen.findViewById(R.id.iv_userProfile_upload).performClick();
        host.step();
        // The picker intent is taken from the external list and answered with the file's URI as if
        // the user picked it.
        Intent chooser = host.external.get(0);
        shadowOf(screen).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The cropped file is set on a private field once compression ends, so the test waits for
        // it through reflection.
        assertTrue(host.runUntil(() -> compressed(screen) != null, 10000));
        Bitmap square;
        try (FileInputStream in = new FileInputStream(compressed(screen))) {
            square = BitmapFactory.decodeStream(in);
        }
        // Equal width and height show the 300 by 200 input was cropped to a square.
        assertEquals(square.getWidth(), square.getHeight());

        // The upload button is found by its visible text, not by id.
        viewWithText(screen.getWindow().getDecorView(), "Upload").performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof LanguageActivity, 10000));
        assertTrue(host.current().getIntent().getBooleanExtra("START", false));
        String posted = host.backend.posted("update").get(0);
        // The update post must name a profile_ file and must not report zero bytes.
        assertTrue(posted, posted.startsWith("userId=usr-demo&file=profile_") && !posted.endsWith("bytes=0"));
        // The stored profile image URL is the backend's base URL plus the media path it returned
        // for the upload.
        assertEquals(host.backend.baseUrl() + "/media/profile/usr-demo-1.jpg",
                CricApplication.getCricApplication().getAppUser().getProfileImage());
    }

    /**
     * Reads the private captureImageFile field; a missing field becomes an AssertionError so the
     * test fails instead of reporting null.
     */
    private static File compressed(UserProfileActivity screen) {
        try {
            java.lang.reflect.Field field = UserProfileActivity.class.getDeclaredField("captureImageFile");
            field.setAccessible(true);
            return (File) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first, parents before children, returning the first TextView whose text equals the
     * given string, or null when none matches; contentEquals also compares styled text.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void a6_chosenLanguageIsPostedStoredAndOpensTheDashboard() {
        prefs().setString(User.class.getName(), DEMO_USER);
        // START true marks the onboarding path, the same extra the profile upload in a5 is
        // expected to send.
        LanguageActivity screen = host.launch(LanguageActivity.class, new Intent().putExtra("START", true));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Three language rows are expected once the list loads.
        assertTrue(host.runUntil(() -> list.getChildCount() == 3, 10000));

        // The row at adapter position 1 is expected to be Hindi, id "hi", which the assertions
        // below check.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof MatchActivity, 10000));
        assertEquals("hi", CricApplication.getCricApplication().getLanguage().getId());
        String posted = host.backend.posted("updateUserDetail").get(0);
        assertTrue(posted, posted.contains("\"id\":\"usr-demo\"") && posted.contains("\"lang\":\"hi\""));
        // The backend's stored user record must also carry the new language.
        assertEquals("hi", host.backend.state().getAsJsonObject("users").getAsJsonObject("usr-demo").get("lang").getAsString());
    }
}
