/*
 * Robolectric tests that drive the language screen inside a started AppHost. One opens it from the
 * dashboard drawer, picks the third row and checks the result handed back and the language the
 * application reloads. The other seeds a user whose upload the test expects to be refused, picks a
 * row, and checks the toast, that the screen stays, and that the stored language is unchanged.
 * store must run before any screen is launched, and rows waits for the list and checks which row
 * is drawn selected.
 */
package com.ixvalio.live.activity.langauge;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.model.User;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The language CricApplication reads back: the one the server accepted, marked in the list, and
 * handed back to the dashboard when chosen from its drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageRulesTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so each test starts with its own host.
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
     * Seeds the signed-in user and the saved language in shared preferences; each test calls it
     * before launching a screen so that screen starts with these values.
     */
    private void store(String userId, String language) {
        SharedPrefController prefs = SharedPrefController.getSharedPreferencesController(host.app);
        // The ids are spliced into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        prefs.setString(User.class.getName(), "{\"id\":\"" + userId + "\",\"firstName\":\"Demo Player\"}");
        prefs.setString("com.ixvalio.live.activity.langauge.Language", "{\"id\":\"" + language + "\"}");
    }

    /** The rows once loaded; the saved language's row is drawn selected (black text). */
    private RecyclerView rows(LanguageActivity screen, int selected) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits up to 10000 ms for exactly three rows; fewer rows fail the assertion rather than
        // the loop below.
        assertTrue(host.runUntil(() -> list.getChildCount() == 3, 10000));
        for (int i = 0; i < 3; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvLang);
            // Exactly one row may be black: with selected 0, row 0 must be black and rows 1 and 2
            // must not.
            assertEquals(i == selected, name.getCurrentTextColor() == 0xFF000000);
        }
        return list;
    }

    @Test
    public void drawerChoiceIsStoredAndHandedBack() {
        store("usr-demo", "en");
        MatchActivity dashboard = host.launch(MatchActivity.class, null);
        // Lets the dashboard finish starting before the drawer item is triggered.
        host.runFor(1000);
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // Fires the drawer's language item as if it had been tapped.
        drawer.getMenu().performIdentifierAction(R.id.nav_language, 0);
        assertTrue(host.runUntil(() -> host.current() instanceof LanguageActivity, 5000));
        LanguageActivity screen = (LanguageActivity) host.current();

        // Row 0 is checked as selected for "en", then row 2 is picked.
        rows(screen, 0).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(host.runUntil(() -> host.current() == dashboard, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("lan_changed", false));
        CricApplication.getCricApplication().reInitiateLanguage();
        // The language read back after reInitiateLanguage is the picked row's, "ta", not the "en"
        // stored before.
        assertEquals("ta", CricApplication.getCricApplication().getLanguage().getId());
    }

    @Test
    public void refusedChoiceKeepsTheSavedLanguage() {
        store("usr-unknown", "hi");
        LanguageActivity screen = host.launch(LanguageActivity.class, null);
        rows(screen, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits until the backend has recorded the updateUserDetail post, then runs 500 ms more so
        // the refusal can reach the screen.
        assertTrue(host.runUntil(() -> !host.backend.posted("updateUserDetail").isEmpty(), 10000));
        host.runFor(500);

        assertEquals(screen.getString(R.string.unable_upload_language), ShadowToast.getTextOfLatestToast());
        assertSame(screen, host.current());
        // Row 1, the saved "hi", is still the selected one after the refusal.
        rows(screen, 1);
        CricApplication.getCricApplication().reInitiateLanguage();
        assertEquals("hi", CricApplication.getCricApplication().getLanguage().getId());
    }
}
