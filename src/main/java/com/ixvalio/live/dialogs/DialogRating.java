/*
 * Shows a two-button rating prompt and decides, for each calling screen, whether to show it. The
 * static openDialogDecision is the entry point. It first checks a 24-hour cooldown stored in
 * shared preferences under LAST_TIME_APPEAR, then applies per-source counters before calling
 * openNow, which builds and shows the dialog. Inside the dialog, tvNo opens DialogSendReview and
 * tvYes opens DialogOpenPlaystoreRating; each is shown before this dialog dismisses itself. The
 * constructor's context is kept so the follow-up dialogs are built on it.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.ixvalio.live.R;
import com.ixvalio.live.utils.SharedPrefController;

public class DialogRating extends Dialog implements View.OnClickListener {
    /**
     * LAST_TIME_APPEAR is the preference key for the epoch-millisecond time at which
     * openDialogDecision last showed the prompt.
     */
    static String RATING_DONE = "rating_done", LAST_TIME_APPEAR = "last_time_rating";
    /**
     * Values that callers pass as from to openDialogDecision; FROM_PREMATCH and FROM_FINAL_SET are
     * also the preference keys of their own counters.
     */
    public static final String FROM_Wallet = "from_wallet";
    public static final String FROM_PREMATCH = "prematch";
    public static final String FROM_FINAL_SET = "finalSet";
    public static final String FROM_RANK_MODULE="FROM_RANK_MODULE";

    private Context context;

    public DialogRating(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_rating_crick);
        findViewById(R.id.tvNo).setOnClickListener(this);
        findViewById(R.id.tvYes).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tvNo:

                // The follow-up dialog uses the saved context and is shown before this one is
                // dismissed.
                openDialogReview(context);

                dismiss();
                break;
            case R.id.tvYes:
                openDialog(context);
                dismiss();
                break;
            default:
                break;
        }

    }


    /**
     * Any exception from creating or showing the review dialog is ignored, so the tap still closes
     * this dialog.
     */
    private void openDialogReview(Context context) {
        try {
            DialogSendReview dialogSendReview = new DialogSendReview(context);
            dialogSendReview.show();
        } catch (Exception ex) {

        }

    }


    private void openDialog(Context context) {
        try {
            DialogOpenPlaystoreRating dialogOpenPlaystoreRating = new DialogOpenPlaystoreRating(context);
            dialogOpenPlaystoreRating.show();
        } catch (Exception ex) {

        }
    }

    /**
     * The prompt is considered only if it has never been shown (stored 0) or more than 86,400,000
     * ms (24 h) have passed; for example, last shown at t and called at t+90,000,000 passes. from
     * must not be null, since a switch on a null String throws NullPointerException, and unknown
     * values do nothing.
     */
    public static void openDialogDecision(Context context, String from) {

        SharedPrefController sharedPrefController = SharedPrefController.getSharedPreferencesController(context);

        long lastTime = sharedPrefController.getLongValue(LAST_TIME_APPEAR);
        if (lastTime == 0|| (System.currentTimeMillis() - lastTime) > (24 * 60 * 60 * 1000) ) {

            switch (from) {
                case FROM_PREMATCH:

                    // The check reads the counter through getLongValueOne, while the increments
                    // read getLongValue. At 2 the counter is bumped, the cooldown restarts and the
                    // prompt opens; otherwise the counter is bumped only while below 5.
                    if (sharedPrefController.getLongValueOne(FROM_PREMATCH) == 2) {
                        sharedPrefController.setLongValue(FROM_PREMATCH, sharedPrefController.getLongValue(FROM_PREMATCH) + 1);
                        sharedPrefController.setLongValue(LAST_TIME_APPEAR, System.currentTimeMillis());
                        openNow(context);


                    } else {
                        if (sharedPrefController.getLongValueOne(FROM_PREMATCH) < 5) {
                            sharedPrefController.setLongValue(FROM_PREMATCH, sharedPrefController.getLongValue(FROM_PREMATCH) + 1);
                        }
                    }

                    break;
                case FROM_FINAL_SET:
                    // Counted only on calls that pass the cooldown. Trace: 0 shows and stores 1; 1
                    // to 4 only increment; 5 shows and stores 6; 6 becomes 7; from 7 on nothing
                    // changes. So this source shows the prompt at most twice.
                    if (sharedPrefController.getLongValue(FROM_FINAL_SET) == 0) {

                        sharedPrefController.setLongValue(FROM_FINAL_SET, sharedPrefController.getLongValue(FROM_FINAL_SET) + 1);
                        sharedPrefController.setLongValue(LAST_TIME_APPEAR, System.currentTimeMillis());

                        openNow(context);
                    } else {

                        if (sharedPrefController.getLongValue(FROM_FINAL_SET) == 5) {

                            sharedPrefController.setLongValue(FROM_FINAL_SET, sharedPrefController.getLongValue(FROM_FINAL_SET) + 1);
                            sharedPrefController.setLongValue(LAST_TIME_APPEAR, System.currentTimeMillis());
                            openNow(context);
                        } else {
                            if (sharedPrefController.getLongValue(FROM_FINAL_SET) < 7) {
                                sharedPrefController.setLongValue(FROM_FINAL_SET, sharedPrefController.getLongValue(FROM_FINAL_SET) + 1);

                            }
                        }
                    }
                    break;
                // Wallet and rank-module calls show the prompt on every call that passes the
                // cooldown, with no counter.
                case FROM_Wallet:
                    sharedPrefController.setLongValue(LAST_TIME_APPEAR, System.currentTimeMillis());
                    openNow(context);
                    break;
                case FROM_RANK_MODULE:
                    sharedPrefController.setLongValue(LAST_TIME_APPEAR, System.currentTimeMillis());
                    openNow(context);
                default:
                    break;
            }

        }

    }

    /**
     * Builds a fresh dialog on each call; errors from show are ignored so the caller carries on.
     */
    private static void openNow(Context context) {

        try {
            DialogRating dialogRating = new DialogRating(context);
            dialogRating.show();
        } catch (Exception ex) {

        }

    }
}
