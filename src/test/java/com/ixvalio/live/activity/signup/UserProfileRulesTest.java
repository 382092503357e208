/*
 * Checks UserProfileActivity's upload and skip paths and its image pick when the device reports
 * one particular maker. NATIVE graphics mode lets Bitmap really encode the PNG that the pick test
 * hands back. open stores a user JSON whose profile_image is the given raw JSON value and launches
 * the screen. AppHost records intents sent outside the app in external, which the tests read to
 * see which picker was started. Upload and Skip have no ids, so column finds them by position next
 * to tv_userProfile_name.
 */
package com.ixvalio.live.activity.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.langauge.LanguageActivity;
import com.ixvalio.live.model.User;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile picture screen's branches: Upload without a new picture, Skip, and the cropper's
 * own picker on Huawei devices.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserProfileRulesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private UserProfileActivity open(String profileImage) {
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\",\"profile_image\":" + profileImage + "}");
        return host.launch(UserProfileActivity.class, null);
    }

    /** A view of the screen's column by position: 2 is Upload, 3 is Skip (neither has an id). */
    private static View column(Activity screen, int index) {
        // Depends on the layout order: positions 2 and 3 in the parent of tv_userProfile_name, and
        // a reordered layout picks the wrong view.
        return ((ViewGroup) screen.findViewById(R.id.tv_userProfile_name).getParent()).getChildAt(index);
    }

    @Test
    public void uploadWithoutNewPictureGoesOnOnlyWithAnOldOne() {
        UserProfileActivity screen = open(null);
        column(screen, 2).performClick(); // Upload
        host.step();
        // With no new picture and no old one, Upload shows the select-image toast and opens a
        // chooser instead of going on.
        assertEquals(screen.getString(R.string.TOAST_Please_select_image), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_CHOOSER, host.external.get(0).getAction());
        // Skip goes on to the language screen even without a picture.
        column(screen, 3).performClick(); // Skip
        assertTrue(host.runUntil(() -> host.current() instanceof LanguageActivity, 5000));

        // This time the stored user already has an image URL on the backend, so Upload with
        // nothing new goes straight on.
        open("\"" + host.backend.baseUrl() + "/media/users/demo.png\"");
        column(host.current(), 2).performClick();
        assertTrue(host.runUntil(() -> host.current() instanceof LanguageActivity, 5000));
        assertTrue(host.current().getIntent().getBooleanExtra("START", false));
        // The old picture is kept as is: no update call is posted.
        assertTrue(host.backend.posted("update").isEmpty());
    }

    @Test
    public void huaweiPicksThroughTheCropper() throws Exception {
        // The manufacturer is faked before the screen opens.
        ShadowBuild.setManufacturer("HUAWEI");
        UserProfileActivity screen = open(null);
        File picture = new File(host.app.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 120 by 160 PNG is written to the cache dir so the returned Uri points at a
            // file that can be read.
            Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(R.id.iv_userProfile_upload).performClick();
        host.step();
        Intent pick = host.external.get(0);
        // For this maker the first outside intent is ACTION_GET_CONTENT, not the chooser the other
        // test sees.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the picker's result as if the user had chosen the file written above.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // captureImageFile becomes non-null once the picked picture has been processed into a
        // file.
        assertTrue(host.runUntil(() -> screen.captureImageFile != null, 10000));
    }
}
