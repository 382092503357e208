/*
 * Shows a referral dialog whose text lines and banner image come from the application's
 * MasterData, together with a native ad and a button that shares the referral link through
 * WhatsApp. Two static entry points decide when to show it. showReferralDialog uses a rolling
 * interval stored under LAST_DIALOG_SHOW_TIMING. showReferralDialogg allows one per calendar day
 * and also requires the showUpComingPopup preference and a false app-wide shownOneDialog flag.
 * Both store the show time and keep the created dialog in the static dialogReferral field.
 * onCreate re-checks MasterData, cancels when there is nothing to show, and otherwise requests a
 * native ad whose callback fills ad_container.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.MasterData;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.util.Calendar;

public class DialogReferral extends Dialog implements View.OnClickListener, AdMobController.AdMobControllerListener {

    /**
     * Preference key holding the epoch-millisecond time of the last display; both entry points
     * read and write it.
     */
    private static String LAST_DIALOG_SHOW_TIMING = "referral_dialog_show_time";
    private final Context context;
    /**
     * Static, so one value is shared by every instance and is what the static entry points pass to
     * the next dialog; onCreate overwrites it with AdMobController.initializer(context).
     */
    private static AdMobController adMobController;

    public DialogReferral(@NonNull Context context, AdMobController adMobController) {
        super(context);
        this.context = context;
        DialogReferral.adMobController = adMobController;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_referral);
        // The cast requires the context to be a MatchActivity. The window width is the screen
        // width minus 20 dp in pixels; for example, 1080 px at density 3 gives 1080 − 60 = 1020
        // px.
        int screenWidth = AndroidUtils.getScreenWidth((MatchActivity) context);

        int margin = (int) AndroidUtils.getPxfromDP(context, 20);
        screenWidth = screenWidth - margin;
        getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        MasterData masterData = CricApplication.getCricApplication().getMasterData();
        // Cancels when there is no data, or when both the text and the banner URL are null or
        // empty.
        if (masterData == null) {
            cancel();
        } else if ((masterData.getRefText() == null || masterData.getRefText().length() == 0) && (masterData.getRefUrl() == null || masterData.getRefUrl().length() == 0)) {
            cancel();
        } else {
            // The banner is set up only when text is present; with a URL but no text, no rows are
            // added and the banner keeps the visibility its layout defines.
            if (masterData.getRefText() != null && masterData.getRefText().length() > 0) {
                // Splits on LF or CRLF, so each line becomes one row; for example, "a\r\nb" gives
                // two rows.
                String[] lineBylineString = masterData.getRefText().split("\\r?\\n");

                addToContainer(lineBylineString);


                if (masterData.getRefUrl() != null && masterData.getRefUrl().length() > 0) {
                    findViewById(R.id.iv_banner_referral_dialog).setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(masterData.getRefUrl())
                            .into((ImageView) findViewById(R.id.iv_banner_referral_dialog));
                } else {
                    findViewById(R.id.iv_banner_referral_dialog).setVisibility(View.GONE);
                }
            }

            adMobController = AdMobController.initializer(context);
            adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.REFERRAL, context));

            // Only the share button gets this listener, so onClick does not check the view id.
            findViewById(R.id.btn_shareOnWatsApp).setOnClickListener(this);

        }

    }

    private void addToContainer(String[] lineBylineString) {
        LinearLayout linearLayout = findViewById(R.id.container);
        // Cleared first so a repeated call does not append duplicate rows.
        linearLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(linearLayout.getContext());
        for (String points : lineBylineString) {
            View itemView = inflater.inflate(R.layout.item_ref_dialog,
                    null, false);
            ((TextView) itemView.findViewById(R.id.tv_lineText)).setText(points);
            linearLayout.addView(itemView);
        }
    }


    /**
     * On the first call (stored 0) it records now minus 22 h without showing. The threshold is 23
     * h 36 min = 84,960,000 ms, so the first display becomes possible 84,960,000 − 79,200,000 =
     * 5,760,000 ms (1 h 36 min) later. After that, each display needs the full threshold since the
     * last one.
     */
    public static void showReferralDialog(Context context) {
        MasterData masterData = CricApplication.getCricApplication().getMasterData();
        if (masterData == null || !masterData.isRefFlag()) {
            return;
        } else if ((masterData.getRefText() == null || masterData.getRefText().length() == 0) && (masterData.getRefUrl() == null || masterData.getRefUrl().length() == 0)) {

            return;
        } else {

            long lastShowTime = SharedPrefController.getSharedPreferencesController(context).getLongValue(LAST_DIALOG_SHOW_TIMING);
            if (lastShowTime == 0) {
                SharedPrefController.getSharedPreferencesController(context).setLongValue(LAST_DIALOG_SHOW_TIMING, System.currentTimeMillis() - 22 * 60 * 60 * 1000);
            } else {
                if (System.currentTimeMillis() - lastShowTime > (23 * 60 * 60 * 1000 + 36 * 60 * 1000)) {
                    try {
                        dialogReferral = new DialogReferral(context, adMobController);
                        dialogReferral.show();
                        // The time is saved only after show returns without an exception.
                        SharedPrefController.getSharedPreferencesController(context).setLongValue(LAST_DIALOG_SHOW_TIMING, System.currentTimeMillis());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }


        }

    }
    /**
     * Holds the last dialog created by either entry point. showReferralDialogg returns it even
     * when nothing new was shown, so the caller may get null or an earlier dialog.
     */
    static DialogReferral dialogReferral;
    public static DialogReferral showReferralDialogg(Context context) {
        MasterData masterData = CricApplication.getCricApplication().getMasterData();
        if (masterData == null || !masterData.isRefFlag()) {
            return dialogReferral;
        } else if ((masterData.getRefText() == null || masterData.getRefText().length() == 0) && (masterData.getRefUrl() == null || masterData.getRefUrl().length() == 0)) {

            return dialogReferral;
        } else {

            long lastShowTime = SharedPrefController.getSharedPreferencesController(context).getLongValue(LAST_DIALOG_SHOW_TIMING);
            boolean sameDay = false;

                // Same day means the same YEAR and DAY_OF_YEAR in the device's default time zone;
                // for example, 23:50 and 00:10 the next day count as different days even though
                // only 20 minutes apart.
                if (lastShowTime != 0 ) {
                    Calendar cal1 = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    cal2.setTimeInMillis(lastShowTime);

                    if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                            cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
                        sameDay = true;
                    }
                }
                if (!sameDay && SharedPrefController.getSharedPreferencesController(context).getBooleanValue("showUpComingPopup")) {
                    try {
                        // shownOneDialog is application-wide and is set here after showing, so
                        // while it stays true this method creates no further dialog.
                        if (!CricApplication.shownOneDialog) {
                            dialogReferral = new DialogReferral(context, adMobController);
                            dialogReferral.show();
                            CricApplication.shownOneDialog = true;
                            SharedPrefController.getSharedPreferencesController(context).setLongValue(LAST_DIALOG_SHOW_TIMING,
                                    System.currentTimeMillis());
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        return dialogReferral;
        }


    @Override
    public void onClick(View view) {
        // The dialog closes before the share attempt, so it is gone whichever intent or toast
        // follows.
        cancel();
        // The package is checked first, and the try also catches a failing startActivity; both
        // cases show the same toast.
        if (isPackageInstalled("com.whatsapp", context.getPackageManager())) {

            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, InviteAndEarnActivity.getReferralLink(context));
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                context.startActivity(sendIntent);
            } catch (Exception ex) {
                Toast.makeText(context, "Whatsapp not installed", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, "Whatsapp not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find; only that
     * exception maps to false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // Runs when the ad requested in onCreate arrives, and places it into this dialog's
        // ad_container using the ad_app_install layout.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_container);
        AdMobController.displayNativeInstallAd(context, nativeAppInstallAd, frameLayout, R.layout.ad_app_install);
    }


}
