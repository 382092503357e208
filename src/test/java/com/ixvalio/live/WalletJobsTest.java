/*
 * Drives the wallet, transaction history, leaderboard and invite screens against the backend the
 * host runs. setUp signs in usr-demo through shared preferences, starts MasterDataService, and
 * waits until the application holds master data, so screens that read it find it loaded. Each test
 * then launches one activity and checks several things: shown text, dialogs, toasts, intents aimed
 * outside the app (collected in host.external), and the request bodies the backend recorded. Small
 * helpers read a TextView by id from an activity, a view or a RecyclerView row, and find buttons
 * that have no id by their label.
 */
package com.ixvalio.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.leaderboard.LeaderboardActivity;
import com.ixvalio.live.activity.wallet.WalletActivity;
import com.ixvalio.live.activity.wallet.WalletTransaction;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.dialog.DialogBenefitsOfCoin;
import com.ixvalio.live.services.MasterDataService;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs D1-D4: wallet, transactions, leaderboard, invite; signed in as the stand-in's usr-demo.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Fresh for each test, so host.external and the backend's recorded posts start empty.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                host.backend.state().getAsJsonObject("users").get("usr-demo").toString());
        MasterDataService.startService(host.app);
        // Fails setup if master data has not loaded within 5000 ms.
        assertTrue(host.runUntil(() -> CricApplication.getCricApplication().getMasterData() != null, 5000));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** D1 and D2: balance, coins, coin benefits, a redeem and its new balance, then the details. */
    @Test
    public void walletRedeemsAndListsTransactionsNewestFirst() {
        // No extras are needed. The wait covers both the balance and the coin count, which arrive
        // from the backend.
        Activity wallet = host.launch(WalletActivity.class, null);
        assertTrue(host.runUntil(() -> "Rs.250.50".equals(text(wallet, R.id.tv_current_amount))
                && "25".equals(text(wallet, R.id.tv_walletCoinCount)), 5000));

        wallet.findViewById(R.id.tv_walletCoinCount).performClick();
        // The coin count opens the coin benefits dialog. Dismissing it keeps later dialog lookups
        // from finding it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBenefitsOfCoin);
        ShadowDialog.getLatestDialog().dismiss();
        wallet.findViewById(R.id.btn_wallet_invite).performClick();
        // host.step() lets the share intent reach host.external. Index 0 is that share because the
        // list starts empty in each test.
        host.step();
        Intent share = host.external.get(0);
        // The share text ends with the referral code, a space, and the backend's /ref path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("DEMO1001 " + host.backend.baseUrl() + "/ref"));

        wallet.findViewById(R.id.tv_wallet_transfer).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        ((EditText) transfer.findViewById(R.id.et_requestTransfer_amount)).setText("100");
        transfer.findViewById(R.id.btn_requestTransfer_submit).performClick();
        assertTrue(host.runUntil(() -> "Rs.150.50".equals(text(wallet, R.id.tv_current_amount)), 5000));
        // Exactly one redeem post, form-encoded with the user id first.
        assertEquals(Collections.singletonList("userId=usr-demo&amount=100.0"), host.backend.posted("redeem"));
        assertEquals(host.app.getString(R.string.successfully_submitted), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_successSubmit).isShown());
        ShadowDialog.getLatestDialog().dismiss();

        wallet.findViewById(R.id.tv_checkDetail).performClick();
        // Waits for laid-out rows as well as the screen, because rowText needs view holders to
        // exist.
        assertTrue(host.runUntil(() -> host.current() instanceof WalletTransaction
                && ((RecyclerView) host.current().findViewById(R.id.recyclerView)).getChildCount() > 0, 5000));
        Activity details = host.current();
        assertEquals("Rs.150.50", text(details, R.id.tv_current_amount));
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // Five transactions, newest first: the redeem just made is on top. Detail texts end with a
        // space, and the assertions keep it.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Transferred to Paytm ", rowText(list, 0, R.id.tv_transactionDetail));
        assertEquals("Rs.100.00", rowText(list, 0, R.id.tv_transactionAmount));
        assertEquals("Won in India vs Australia ", rowText(list, 1, R.id.tv_transactionDetail));
        assertEquals("Referral bonus ", rowText(list, 2, R.id.tv_transactionDetail));
        assertEquals("Quiz winnings ", rowText(list, 3, R.id.tv_transactionDetail));
    }

    /** D1: avatar tap, the chooser's pick, the square crop, compression and the upload. */
    @Test
    public void walletAvatarIsPickedCroppedAndUploaded() throws Exception {
        Activity wallet = host.launch(WalletActivity.class, null);
        // The result is not asserted; this call only waits for the wallet details request before
        // the avatar tap.
        host.runUntil(() -> !host.backend.posted("walletDetails").isEmpty(), 5000);
        wallet.findViewById(R.id.layout_avatar).performClick();
        host.step();
        Intent chooser = host.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        File picked = new File(host.app.getCacheDir(), "picked.png");
        // A 40 by 30 PNG written to the cache serves as the picked image.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick as the result of the chooser request. That result starts the crop, the
        // compression and the upload.
        shadowOf(wallet).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(host.runUntil(() -> !host.backend.posted("update").isEmpty(), 5000));
        assertTrue(host.backend.posted("update").get(0).startsWith("userId=usr-demo&file=profile_"));
        // Found by the profile_ prefix in the cache. inJustDecodeBounds reads only the size: a
        // 40x30 input cropped square gives 30x30, the shorter side.
        File[] compressed = host.app.getCacheDir().listFiles((dir, name) -> name.startsWith("profile_"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed[0].getPath(), bounds);
        assertEquals(30, bounds.outWidth);
        assertEquals(30, bounds.outHeight);
        // After the upload, the application's user carries the new profile image path under the
        // backend's base URL.
        assertTrue(host.runUntil(() -> (host.backend.baseUrl() + "/media/profile/usr-demo-1.jpg")
                .equals(CricApplication.getCricApplication().getAppUser().getProfileImage()), 5000));
    }

    /** D3: the Today and All time tabs with the user's own card; zero-money leaders dropped. */
    @Test
    public void leaderboardShowsTodayAndAllTime() {
        LeaderboardActivity board = host.launch(LeaderboardActivity.class, null);
        // The two pages load separately, so the wait covers rows in each list.
        assertTrue(host.runUntil(() -> list(board, 0).getChildCount() > 0 && list(board, 1).getChildCount() > 0, 5000));
        View today = page(board, 0).getView(), allTime = page(board, 1).getView();

        // Today has 6 rows and All time has 8, after leaders with zero money are dropped. The own
        // card is shown above the list, not in it.
        assertEquals(6, list(board, 0).getAdapter().getItemCount());
        assertEquals("Demo Player", text(today, R.id.tv_Leaders_nameMain));
        assertEquals("13 points", text(today, R.id.tv_Leaders_pointsMain));
        assertEquals("1.", rowText(list(board, 0), 0, R.id.tv_Leaders_serialNum));
        assertEquals("Aarav", rowText(list(board, 0), 0, R.id.tv_Leaders_name));

        assertEquals(8, list(board, 1).getAdapter().getItemCount());
        assertEquals("377 points", text(allTime, R.id.tv_Leaders_pointsMain));
        // Leaderboard amounts print like Rs.10150.5, unlike the two-decimal Rs.150.50 of the
        // wallet.
        assertEquals("Rs.10150.5", text(allTime, R.id.tv_Leaders_amountMain));
        assertEquals("Rs.15100.0", rowText(list(board, 1), 1, R.id.tv_Leaders_amount));

        // A page swiped away and back (the pager detaches and attaches it) loads into a new view.
        for (int index = 0; index < 2; index++) {
            // commitNow runs each transaction at once, so the page's view is torn down and rebuilt
            // within the loop. The wait below checks that the new views fill again.
            board.getSupportFragmentManager().beginTransaction().detach(page(board, index)).commitNow();
            board.getSupportFragmentManager().beginTransaction().attach(page(board, index)).commitNow();
        }
        assertTrue(host.runUntil(() -> list(board, 0).getChildCount() > 0 && list(board, 1).getChildCount() > 0, 5000));
    }

    /** D4: an invite from the master data, and the three shares with the referral link. */
    @Test
    public void inviteSharesTheReferralLink() {
        Activity invite = host.launch(InviteAndEarnActivity.class, null);
        // The invite text is taken from one of two master-data entries, so either one is accepted.
        String shown = text(invite, R.id.tv_inviteServerData);
        assertTrue(shown.equals("Invite your friends and get Rs.5 for every friend who joins!")
                || shown.equals("Play together: predict, win and share the prize money."));
        assertEquals("Your referral code: DEMO1001", text(invite, R.id.tv_myCode));

        button(invite, "Share on Twitter").performClick();
        // Before the package is installed, the first share only shows a toast and sends nothing.
        assertEquals("Twitter not installed", ShadowToast.getTextOfLatestToast());
        // Registers the three share packages with Robolectric's package manager, so the taps after
        // this send intents.
        for (String app : new String[]{"com.twitter.android", "com.whatsapp", "com.facebook.katana"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(host.app.getPackageManager()).installPackage(info);
        }
        button(invite, "Share on Twitter").performClick();
        button(invite, "Share on WhatsApp").performClick();
        button(invite, "Share on Facebook").performClick();
        host.step();

        String link = "DEMO1001 " + host.backend.baseUrl() + "/ref";
        // Three intents only, because the tap before the install added none.
        assertEquals(3, host.external.size());
        assertTrue(shared(host, "com.twitter.android").endsWith(link));
        assertTrue(shared(host, "com.whatsapp").endsWith(link));
        // The third target gets exactly the referral_link string formatted with the code, not the
        // longer text the other two end with.
        assertEquals(host.app.getString(R.string.referral_link, "DEMO1001"), shared(host, "com.facebook.katana"));
    }

    /** The text of the share sent to this app. */
    private static String shared(AppHost host, String app) {
        // Returns the text of the first collected intent addressed to the package, or null if
        // there is none.
        for (Intent intent : host.external) {
            if (app.equals(intent.getPackage())) {
                return intent.getStringExtra(Intent.EXTRA_TEXT);
            }
        }
        return null;
    }

    private static Fragment page(LeaderboardActivity board, int index) {
        return ((FragmentPagerAdapter) ((ViewPager) board.findViewById(R.id.viewpager_leader)).getAdapter()).getItem(index);
    }

    private static RecyclerView list(LeaderboardActivity board, int index) {
        // Valid only once the pager has created the page's view; before that, getView() is null.
        return page(board, index).getView().findViewById(R.id.rv_leaderboard);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so only
        // on-screen rows can be read.
        return text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /** The first button under the view with this label (the share buttons have no ids). */
    private static View button(Activity activity, String label) {
        return find(activity.getWindow().getDecorView(), label);
    }

    /**
     * Unlike the search in PredictionJobsTest, this one does not skip hidden views. contentEquals
     * compares the label with the view's CharSequence directly.
     */
    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
