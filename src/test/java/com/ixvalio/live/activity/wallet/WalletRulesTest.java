package com.ixvalio.live.activity.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogTaxUp;
import com.ixvalio.live.model.User;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WalletActivity's redeem amount checks and its one-minute cache of the wallet data.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = AppHost.start();
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                host.backend.state().getAsJsonObject("users").get("usr-demo").toString());
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Empty and over-balance amounts stay on the phone; a redeem past the limit gets "10K". */
    @Test
    public void redeemAmountChecks() {
        Activity wallet = host.launch(WalletActivity.class, null);
        assertTrue(host.runUntil(() -> ((TextView) wallet.findViewById(R.id.tv_wallet_transfer)).isShown(), 5000));
        wallet.findViewById(R.id.tv_wallet_transfer).performClick();
        Dialog transfer = ShadowDialog.getLatestDialog();
        EditText amount = transfer.findViewById(R.id.et_requestTransfer_amount);

        transfer.findViewById(R.id.btn_requestTransfer_submit).performClick();
        assertEquals(host.app.getString(R.string.fill_valid_amount), ShadowToast.getTextOfLatestToast());
        // A dot typed after an amount goes; its zeros stay.
        amount.setText("100.");
        assertEquals("100", amount.getText().toString());
        amount.setText("251");
        transfer.findViewById(R.id.btn_requestTransfer_submit).performClick();
        assertEquals(host.app.getString(R.string.insufficient_amount), ShadowToast.getTextOfLatestToast());
        host.runFor(500);
        assertTrue(host.backend.posted("redeem").isEmpty());

        // 9900 redeemed before: 101 more passes the stand-in's 10000 limit.
        amount.setText("101");
        transfer.findViewById(R.id.btn_requestTransfer_submit).performClick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogTaxUp, 5000));
        assertEquals(1, host.backend.posted("redeem").size());
        assertEquals("Rs.250.50", ((TextView) wallet.findViewById(R.id.tv_current_amount)).getText().toString());
    }

    /** A second visit within 60 s shows the stored data; after that it fetches again. */
    @Test
    public void walletDataIsCachedForAMinute() {
        host.launch(WalletActivity.class, null);
        assertTrue(host.runUntil(() -> host.backend.posted("walletDetails").size() == 1, 5000));

        Activity again = host.launch(WalletActivity.class, null);
        host.runFor(1000);
        assertEquals(1, host.backend.posted("walletDetails").size());
        assertEquals("Rs.250.50", ((TextView) again.findViewById(R.id.tv_current_amount)).getText().toString());

        // The app reads the wall clock: the last sync is made 61 s old.
        SharedPrefController.getSharedPreferencesController(host.app).setLongValue("wallet_data_last_sync",
                System.currentTimeMillis() - 61000);
        host.launch(WalletActivity.class, null);
        assertTrue(host.runUntil(() -> host.backend.posted("walletDetails").size() == 2, 5000));
    }
}
