/*
 * Checks which of four GameOn images ByeByeGameOn shows, depending on the app language stored in
 * preferences and on whether a certain other package is installed. It also checks that, with that
 * package installed, tapping the image sends an intent carrying a fixed link. Each showsOnly call
 * optionally stores a language and reloads it in the application, launches a new ByeByeGameOn, and
 * requires exactly the given image to be visible and the other three gone.
 */
package com.ixvalio.live.activity;

import android.content.pm.PackageInfo;
import android.view.View;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * ByeByeGameOn shows one of four images, by the app language and whether the other game is
 * installed; with the game installed a tap opens the link itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ByeByeGameOnTest {

    /**
     * All four candidate images. Each check expects one VISIBLE and the rest GONE.
     */
    private static final int[] IMAGES = {R.id.ivGameOn_en_1, R.id.ivGameOn_en_2, R.id.ivGameOn_hi_1, R.id.ivGameOn_hi_2};

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private ByeByeGameOn showsOnly(String language, int image) {
        if (language != null) {
            // The language is stored as JSON holding only an id. reInitiateLanguage makes the
            // application use it before the next launch.
            SharedPrefController.getSharedPreferencesController(host.app)
                    .setString("com.ixvalio.live.activity.langauge.Language", "{\"id\":\"" + language + "\"}");
            CricApplication.getCricApplication().reInitiateLanguage();
        }
        ByeByeGameOn screen = host.launch(ByeByeGameOn.class, null);
        for (int id : IMAGES) {
            assertEquals(id == image ? View.VISIBLE : View.GONE, screen.findViewById(id).getVisibility());
        }
        return screen;
    }

    @Test
    public void imageFollowsLanguageAndInstalledGame() {
        // Mapping proven here: with no language stored and no package, en_1; hi without the
        // package, hi_2; hi with it, hi_1; ta, a language other than hi, with the package, en_2.
        showsOnly(null, R.id.ivGameOn_en_1);
        showsOnly("hi", R.id.ivGameOn_hi_2);
        PackageInfo game = new PackageInfo();
        game.packageName = "qureka.live.game.show";
        shadowOf(host.app.getPackageManager()).installPackage(game);
        showsOnly("hi", R.id.ivGameOn_hi_1);

        showsOnly("ta", R.id.ivGameOn_en_2).findViewById(R.id.ivGameOn_en_2).performClick();
        // Lets the tap's intent reach host.external; only its data string is compared.
        host.step();
        assertEquals("http://bit.ly/2AynPHs", host.external.get(0).getDataString());
    }
}
