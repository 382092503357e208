/*
 * Runs the launch screen: onCreate starts background services, runs environment checks and clears
 * cached stats, and onResume checks the SIM country, then posts a two-second delayed jump to the
 * next screen. A failed check shows a DialogWarning whose dismissal finishes the activity. It also
 * sets handler to null so the delayed jump is never posted. onPause cancels any pending jump, so
 * leaving within the delay stops navigation and coming back starts a fresh delay. openNextScreen
 * picks sign-up, language choice or the match dashboard from the stored User and the app language.
 */
package com.ixvalio.live.activity.splash;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import com.ixvalio.live.BuildConfig;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.ByeByeGameOn;
import com.ixvalio.live.activity.langauge.LanguageActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.signup.SignUpActivity;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.dialogs.DialogWarning;
import com.ixvalio.live.firebase.AppJobService;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.quizService.QuizResourceService;
import com.ixvalio.live.realTimeQuiz.util.DownloadStarterUtil;
import com.ixvalio.live.services.ForceCheckService;
import com.ixvalio.live.services.MasterDataService;
import com.ixvalio.live.services.SessionService;
import com.ixvalio.live.services.TimeIntentService;
import com.ixvalio.live.services.TopicSubscriberService;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;
import com.singular.sdk.Singular;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.util.HashMap;

public class SplashActivity extends AppCompatActivity implements
        DialogInterface.OnDismissListener {

    /**
     * Milliseconds between onResume and openNextScreen, used by checkForCountry's postDelayed.
     */
    private final static long DELAYED_BY = 2000;

    /**
     * Set to null by a failed environment check; checkForCountry and onPause test for null, so a
     * null handler blocks the delayed navigation.
     */
    Handler handler = new Handler();
    Runnable startAppRunnable = new Runnable() {
        @Override
        public void run() {
            openNextScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPrefController.getSharedPreferencesController(this);

        // finish only marks the activity to close, so the rest of onCreate still runs after
        // ByeByeGameOn is started.
        Intent intent = new Intent(this, ByeByeGameOn.class);
        startActivity(intent);
        finish();
        QuizResourceService.deleteAllTempFile();

        // Singular must be initialised before fireEventType sends events below.
        Singular.init(getApplicationContext(), "YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");

        MasterDataService.startService(CricApplication.getCricApplication());
        ForceCheckService.startForceCheck(CricApplication.getCricApplication());

        // Fetch the current time
        TimeIntentService.startFetchTime(CricApplication.getCricApplication());

        // Checks run in order and only the first failing one shows a dialog; any exception thrown
        // here is swallowed and startup continues as if all checks passed.
        try {
            // Any package id other than this exact value, compared case-insensitively, counts as a
            // cloned app.
            if (!BuildConfig.APPLICATION_ID.equalsIgnoreCase("com.ixvalio.live")) {
                Dialog dialog = new DialogWarning(this, "Warning: App Cloning is not Allowed");
                dialog.show();
                dialog.setOnDismissListener(this);
                fireEventType("APP_CLONING");
                // Nulling the handler before returning skips the session, topic, download and
                // database setup below and blocks the delayed navigation.
                handler = null;
                return;
            } else if (CommonUtils.isRooted(this)) {
                Dialog dialog = new DialogWarning(this, "Warning: Rooted Device is not Allowed");
                dialog.show();
                dialog.setOnDismissListener(this);
                fireEventType("ROOTED_DEVICE");
                handler = null;
                return;
            } else if (CommonUtils.isEmulator(this)) {
                Dialog dialog = new DialogWarning(this, "Warning: Emulator Device is not Allowed");
                dialog.show();
                dialog.setOnDismissListener(this);
                fireEventType("EMULATOR_DEVICE");
                handler = null;
                return;
            }
        } catch (Exception ex) {
        }
        SessionService.startService(CricApplication.getCricApplication());
        TopicSubscriberService.subScribeToTopic(this);
        DownloadStarterUtil.downloadResource();
        DatabaseHelper helper = new DatabaseHelper(this);
        // Stored stats are cleared on every normal launch.
        helper.clearAllStats();
        try {
            NotificationManager nMgr = (NotificationManager) getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears all of this app's visible notifications on launch; failures are ignored.
            nMgr.cancelAll();
        } catch (Exception e) {
        }
        try {
            // The job is scheduled only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppJobService.schedule(CricApplication.getCricApplication());
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void resetVideoCounter() {
        long milli = SharedPrefController.getSharedPreferencesController(this).
                getLongValue("AdWatchtimer");
        // Subtracts the current time from the stored value; for example a stored 0 gives a
        // negative result, which is below the current time, so the counters are reset.
        Long remainingSeconds = milli - System.currentTimeMillis();
        if (remainingSeconds < System.currentTimeMillis()) {
            HashMap<String, Integer> hashMap =
                    SharedPrefController.getSharedPreferencesController(this).
                            getAdMap("adKey");
            // Zeroes the three ad-network counters and then writes the map back under the same
            // key.
            hashMap.put("admob", 0);
            hashMap.put("inmobi", 0);
            hashMap.put("unity", 0);
            SharedPrefController.getSharedPreferencesController(this).
                    saveAdMap("adKey", hashMap);
            SharedPrefController.getSharedPreferencesController(this).
                    setInt("watchedVideos", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception here, such as a missing telephony service or an entry without a comma,
            // is swallowed, and then the delayed navigation is never posted.
            checkForCountry();
        } catch (Exception e) {
        }
    }

    private void checkForCountry() {
        TelephonyManager manager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCountryIso is upper-cased to match the codes in the resource array.
        String CountryID = manager.getSimCountryIso().toUpperCase();
        String[] countryCodes = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            // Each entry is comma-separated and only the second field is compared, after trimming;
            // an entry "Name, XX" yields "XX".
            String[] parts = countryCodes[i].split(",");
            if (parts[1].trim().equals(CountryID.trim())) {
                Dialog
                        dialog = new DialogWarning(this, "We don't support your country");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                dialog.show();
                return;
            }
        }
        if (handler != null) {
            handler.postDelayed(startAppRunnable, DELAYED_BY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Removes the pending jump so openNextScreen cannot run while the activity is in the
            // background.
            handler.removeCallbacks(startAppRunnable);
        }
    }

    public void openNextScreen() {
        User user = SharedPrefController.getSharedPreferencesController(SplashActivity.this).
                getDataByKey(User.class.getName(), User.class);
        // A missing user, null id or empty id all count as not signed up.
        if (user == null || user.getId() == null || user.getId().length() == 0) {
            openSignUpScreen();
        } else if (CricApplication.getCricApplication().getLanguage() == null) {
            Intent intent = new Intent(this, LanguageActivity.class);
            // The START extra is set to true only on this first-run path to LanguageActivity.
            intent.putExtra("START", true);
            startActivity(intent);
            finish();

        } else {
            startDashboard();
        }
    }

    public void openSignUpScreen() {
        AndroidUtils.startActivity(this, SignUpActivity.class);
        finish();
    }

    public void startDashboard() {
        try {
            // A VIEW intent with data forwards the data URI as a string under Constants.Screen. A
            // null action throws, and the catch then opens MatchActivity without it.
            if (getIntent().getAction().equalsIgnoreCase(Intent.ACTION_VIEW) &&
                    getIntent().getData() != null) {
                String url = getIntent().getData().toString();
                Intent intent = new Intent(SplashActivity.this, MatchActivity.class);
                intent.putExtra(Constants.Screen, url);
                startActivity(intent);
            } else {
                AndroidUtils.startActivity(SplashActivity.this, MatchActivity.class);
            }
        } catch (Exception ex) {
            AndroidUtils.startActivity(SplashActivity.this, MatchActivity.class);
        }
        finish();
        // Called after finish to apply the custom enter and exit animations.
        overridePendingTransition(R.anim.enter, R.anim.out);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dismissing an environment-check warning closes the splash screen; nothing is navigated
        // to.
        finish();
    }


    private void fireEventType(String eventType) {
        try {
            User user = SharedPrefController.getSharedPreferencesController(this).
                    getDataByKey(User.class.getName(), User.class);
            if (user == null || user.getId() == null || user.getId().length() == 0) {
                // Users without an id send the bare event name; others send the name suffixed with
                // an underscore and their mobile number. Failures are ignored.
                Singular.event(eventType);
            } else {
                Singular.event(eventType + "_" + user.getMobileno());
            }
        } catch (Exception ex) {
        }
    }

}
