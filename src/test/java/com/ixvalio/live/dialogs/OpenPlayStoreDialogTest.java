package com.ixvalio.live.dialogs;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.ByeByeGameOn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the store dialog hands a finished page: the linked app's store page by the store app or
 * the web, and nothing for other pages.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPlayStoreDialogTest {

    private static final String DETAILS = "https://play.google.com/store/apps/details?id=qureka.live.game.show";

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private OpenPlayStoreDialog tapGame() {
        host.launch(ByeByeGameOn.class, null).findViewById(R.id.ivGameOn_en_1).performClick();
        return (OpenPlayStoreDialog) ShadowDialog.getLatestDialog();
    }

    /** Lets the dialog's WebView finish on url; returns whether the dialog closed. */
    private boolean finishOn(OpenPlayStoreDialog dialog, String url) {
        WebView web = dialog.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        host.step();
        return !dialog.isShowing();
    }

    @Test
    public void storePageOpensTheLinkedAppsPageOnTheWebWithoutTheStoreApp() {
        assertTrue(finishOn(tapGame(), DETAILS + "&hl=en"));
        assertEquals(DETAILS + "&hl=en", host.external.get(0).getDataString());

        // A store app that is listed but fails to start: the same page on the web.
        ComponentName store = installStore(host.app);
        Context noStore = new ContextWrapper(host.launch(ByeByeGameOn.class, null)) {
            @Override
            public void startActivity(Intent intent) {
                if (store.equals(intent.getComponent())) {
                    throw new ActivityNotFoundException();
                }
                super.startActivity(intent);
            }
        };
        OpenPlayStoreDialog dialog = new OpenPlayStoreDialog(noStore, "http://bit.ly/2P8Vr3Y", false);
        dialog.show();
        assertTrue(finishOn(dialog, DETAILS));
        assertEquals(DETAILS, host.external.get(1).getDataString());
    }

    @Test
    public void otherPagesCloseTheDialogAndOpenNothing() {
        assertTrue(finishOn(tapGame(), "https://example.com/landing"));
        assertTrue(host.external.isEmpty());
        // A store URL without a query names no app; the dialog still closes.
        assertTrue(finishOn(tapGame(), "https://play.google.com/store"));
    }

    /** A store app on the device that opens market: links. */
    public static ComponentName installStore(Context context) {
        ComponentName store = new ComponentName("com.android.vending", "Store");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addDataScheme("market");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(store, market);
        return store;
    }
}
