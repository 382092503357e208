/*
 * Launches SplashActivity as the launcher would, with a user stored, under two faked device
 * builds, and reads the DialogWarning's text after one looper step. warningOnStart does the launch
 * each time and asserts that the newest dialog is a DialogWarning. After both launches the test
 * checks that no SessionService intent was recorded and that the job scheduler holds no pending
 * job with id 1.
 */
package com.ixvalio.live.activity.splash;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogWarning;
import com.ixvalio.live.services.SessionService;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start's device checks: a rooted or emulator device gets its warning, and the rest of the
 * start (session, topics, downloads, job) does not run.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashChecksTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private String warningOnStart() {
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(host.app, SplashActivity.class));
        host.step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogWarning);
        return ((TextView) dialog.findViewById(R.id.tv_dialogWarningText)).getText().toString();
    }

    @Test
    public void rootedOrEmulatorDeviceIsWarnedAndNotStarted() {
        SharedPrefController.getSharedPreferencesController(host.app)
                .setString("com.ixvalio.live.model.User", "{\"id\":\"usr-demo\"}");
        ShadowBuild.setFingerprint("generic/sdk_phone_x86/generic_x86:9/PSR1/1:userdebug/dev-keys");
        // The faked build fingerprint alone brings the emulator warning.
        assertEquals("Warning: Emulator Device is not Allowed", warningOnStart());
        ShadowBuild.setTags("test-keys");
        // test-keys is added while the emulator fingerprint is still set, and the rooted message
        // is shown, so when both hold the rooted warning is the one given.
        assertEquals("Warning: Rooted Device is not Allowed", warningOnStart());

        // host.services lists the service intents started during the test; none of them targets
        // SessionService.
        assertFalse(host.services.stream().anyMatch(i -> i.getComponent().getClassName().equals(SessionService.class.getName())));
        assertNull(((JobScheduler) host.app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1));
    }
}
