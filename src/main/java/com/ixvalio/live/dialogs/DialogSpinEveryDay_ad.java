/*
 * Shows a full-width dialog with a close button, the coin balance read from shared preferences,
 * and a native ad requested each time the dialog starts. The ad controller comes from the
 * constructor; onStart requests an ad and onNativeInstallAdLoaded places it into ad_container.
 * UpdateCoin is a separate public call that sends a coin amount to the server under the
 * "BonusWheel" label, reporting an HTTP failure with a toast and a network failure with the
 * no-internet dialog.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import retrofit2.Response;

public class DialogSpinEveryDay_ad extends Dialog implements  DialogInterface.OnDismissListener,
        AdMobController.AdMobControllerListener, View.OnClickListener {

    Context context;
    ImageView cross_iv;
    SpinningWheelView wheel_iv;
    Animation anim_rotation;
    private final AdMobController adMobController;
    TextView tap_spin_tv;
    String updatedCoins;

    public DialogSpinEveryDay_ad(@NonNull Context context, AdMobController adMobController) {
        super(context);
        this.context = context;
       this.adMobController=adMobController;
        clickSpin = false;
    }
    /**
     * Same as the two-argument constructor, and also keeps the given updatedCoins string.
     */
    public DialogSpinEveryDay_ad(@NonNull Context context, AdMobController adMobController, String updatedCoins) {
        super(context);
        this.context = context;
        this.adMobController=adMobController;
        clickSpin = false;
        this.updatedCoins = updatedCoins;
    }

    boolean clickSpin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_spin_everyday);


        // The cast requires the context to be a MatchActivity. The margin is 0 dp, so the window
        // takes the whole screen width.
        int screenWidth = AndroidUtils.getScreenWidth((MatchActivity) context);

        int margin = (int) AndroidUtils.getPxfromDP(context, 0);
        screenWidth = screenWidth - margin;
        getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        setOnDismissListener(this);

        ((ImageView) findViewById(R.id.cross_iv)).setOnClickListener(this);

        // The balance is read once, under the key "com.ixvalio.live.model.Coins", and is not
        // refreshed while the dialog stays open.
        long coinCount = SharedPrefController.getSharedPreferencesController( context ).getLongValue( "com.ixvalio.live.model.Coins" );
        TextView coin_blnc_tv = ((TextView) findViewById( R.id.coin_blnc_tv ));
        coin_blnc_tv.setText( coinCount +"" );

    }

    @Override
    protected void onStart() {
        super.onStart();


        // Requested in onStart rather than onCreate, so every new showing starts another ad load,
        // with this dialog as listener.
        adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.FINAL_SCORE_SUBMIT, context));

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDismiss( DialogInterface dialog ) {
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ad_container);
        // The native install ad is handed to displayBannerAd with a RelativeLayout as its
        // container.
        AdMobController.displayBannerAd( context, nativeAppInstallAd, relativeLayout );
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()){
            // The close icon is the only view given this listener in onCreate.
            case R.id.cross_iv:
                dismiss();
                break;
        }

    }

    /**
     * Reads the current app user's id and sends the coin value as a decimal string (for example,
     * 50 becomes "50"). The request is enqueued asynchronously, so this method returns before any
     * result arrives; success does nothing here.
     */
    public void UpdateCoin(int coin){
        User user = CricApplication.getCricApplication().getAppUser();
        ApiClient.get("https://api.gamehost.example/api/v1/").create(MatchService.class).UpdateCoinOnServer(user.getId(), String.valueOf(coin),"BonusWheel").enqueue(
                new Callback<String>() {
                    @Override
                    public void success(Response<String> response) {

                    }

                    @Override
                    public void failure(String errorStr, int code) {
                        Toast.makeText(context, context.getString(R.string.TOAST_SOME_THING_WRONG), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNetworkFail(String errorMessage) {
                        new DialogNoInternet(context).show();
                    }
                }

        );
    }


}
