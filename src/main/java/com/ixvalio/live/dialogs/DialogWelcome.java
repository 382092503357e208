/*
 * Shows a welcome dialog whose width is the screen width less a 20-unit margin. It switches its
 * texts to Hindi when the app language id is "hi". Tapping the rules button shows DialogRules and
 * then closes this dialog. Each start asks the AdMobController for a native ad for the WELCOME
 * screen, and the loaded ad is placed in ad_container through onNativeInstallAdLoaded. The context
 * must be a MatchActivity, because onCreate casts it. openAutoStartPermissionDialog separately
 * shows the auto-start permission dialog only while a stored flag is unset.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.AutoLaunchPermissionCheck;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class DialogWelcome extends Dialog implements AdMobController.AdMobControllerListener {
    TextView checkGameRules;
    Context context;
    private static final String TAG = "Tag";
    /**
     * Supplied by the caller. It both loads the ad and gives the ad id for the WELCOME screen.
     */
    private final  AdMobController adMobController;

    public DialogWelcome(@NonNull Context context, AdMobController adMobController) {
        super(context);
        this.context = context;
        this.adMobController = adMobController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_welcome);
        // The cast throws ClassCastException if the dialog was built with any context other than a
        // MatchActivity.
        int sreenWidth = AndroidUtils.getScreenWidth((MatchActivity) context);
        int margin = (int) AndroidUtils.getPxfromDP(context, 20);
        // For example, if getScreenWidth gives 1080 and getPxfromDP gives 60 for 20, the window
        // width is 1020.
        int width = sreenWidth - margin;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // setLayout is called after setContentView so the width is applied to the window the
        // content is in. The height follows the content.
        getWindow().setLayout(width, height);

        Language language = CricApplication.getCricApplication().getLanguage();
        // With no language set, or with an id other than "hi", the layout's default texts stay.
        if (language != null) {
            if (language.getId().equalsIgnoreCase("hi")) {
                ((TextView) findViewById(R.id.tv_welcome_Header)).setText("GameOn में आपका स्वागत है");
                ((TextView) findViewById(R.id.tv_welcome_Info)).setText("लाइव मैच के साथ GameOn खेलें और जीतें पैसे");
                ((TextView) findViewById(R.id.btn_welcome_GameRules)).setText("रूल्स देखें");
                // Made INVISIBLE rather than GONE, so it still takes its space in the layout.
                findViewById(R.id.tv_welcome).setVisibility(View.INVISIBLE);
            }
        }

        checkGameRules = findViewById(R.id.btn_welcome_GameRules);
        checkGameRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules dialog uses the same context and is shown before this one is
                // dismissed.
                DialogRules dialogRules = new DialogRules(context);
                dialogRules.show();
                DialogWelcome.this.dismiss();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, so each show requests a fresh ad, with this dialog as the
        // listener.
        adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.WELCOME, context));
        Log.d(TAG, "welcome ji");
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // Called back by AdMobController once the ad is loaded. The container is looked up at that
        // moment.
        RelativeLayout adContainerLayout = (findViewById(R.id.ad_container));
        AdMobController.displayBannerAd(context,nativeAppInstallAd, adContainerLayout);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns without showing anything if the MatchActivity is finishing, if
     * AutoLaunchPermissionCheck.canShowAutoRun is false, or if "key_auto_start_permission" is
     * already true. Otherwise it shows DialogAutoPermissionRedmi and sets the flag, so the dialog
     * appears at most once while the flag stays stored. Any exception, including a failed cast, is
     * swallowed.
     */
    public void openAutoStartPermissionDialog() {
        try {

            if (((MatchActivity) context).isFinishing()) {

            } else {

                if (!AutoLaunchPermissionCheck.canShowAutoRun(context)) {

                } else {

                    if (!SharedPrefController.getSharedPreferencesController(context).getBooleanValue("key_auto_start_permission")) {

                        DialogAutoPermissionRedmi dialogUtility = new DialogAutoPermissionRedmi(context);
                        dialogUtility.show();
                        SharedPrefController.getSharedPreferencesController(context).setBoolean("key_auto_start_permission", true);
                    }
                }

            }

        } catch (Exception e) {

        }

    }


}
