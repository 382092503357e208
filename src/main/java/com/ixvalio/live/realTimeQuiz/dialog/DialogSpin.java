/*
 * Shows a borderless dialog that hosts a native install ad. The caller supplies the
 * AdMobController. Each time the dialog starts, it asks that controller to load a native ad for
 * the app-launch ad unit id and passes itself as the listener. When the ad arrives,
 * onNativeInstallAdLoaded renders it into the ad_container frame using the new_ad_app_install
 * layout.
 */
package com.ixvalio.live.realTimeQuiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.FrameLayout;

import com.ixvalio.live.R;
import com.ixvalio.live.utils.AdMobController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class DialogSpin extends Dialog implements AdMobController.AdMobControllerListener {
    private final Context context;
    private final AdMobController adMobController;

    public DialogSpin(@NonNull Context context, AdMobController adMobController) {
        super(context);
        this.context = context;
        this.adMobController = adMobController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_spin);

    }

    @Override
    protected void onStart() {
        // onStart runs every time the dialog is shown, so reopening the same instance requests
        // another ad.
        super.onStart();
        // Load ads so that they can be ready for displaying.
        adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.APP_LAUNCH,context));
    }

    // ======================== Advertisement block ===============================
    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        try {
            // An error while finding the container or rendering the ad is swallowed. The frame
            // then stays as the layout left it and the dialog remains usable.
            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_container);
            AdMobController.displayNativeInstallAd(context,nativeAppInstallAd, frameLayout, R.layout.new_ad_app_install);
        }catch (Exception e1){}
    }
}
