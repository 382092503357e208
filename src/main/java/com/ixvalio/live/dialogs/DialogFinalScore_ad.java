/*
 * Shows the final score dialog inside a QuizResultActivity. It displays the stored coin balance
 * and loads a native ad each time it starts, placing the ad in the ad container when it arrives.
 * The cross and the check-winner button both simply dismiss it.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.ixvalio.live.R;
import com.ixvalio.live.realTimeQuiz.quizResult.QuizResultActivity;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class DialogFinalScore_ad extends Dialog implements DialogInterface.OnDismissListener,
    AdMobController.AdMobControllerListener, View.OnClickListener {

  private final AdMobController adMobController;
  boolean clickSpin = false;
  Context context;
  ImageView cross_iv;
  TextView tap_spin_tv;
  SpinningWheelView wheel_iv;

  Animation anim_rotation;

  public DialogFinalScore_ad(@NonNull Context context, AdMobController adMobController) {
    super(context);
    this.context = context;
    this.adMobController = adMobController;
    clickSpin = false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_finalscore);
    int widthPadding = (int) AndroidUtils.getPxfromDP(context, 0);
    // Padding is 0 dp, so the dialog spans the full screen width; the Context must be a
    // QuizResultActivity or this cast throws.
    int width = AndroidUtils.getScreenWidth((QuizResultActivity) context) - widthPadding;
    getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

    setOnDismissListener(this);

    ImageView cross_iv = findViewById(R.id.cross_iv);
    cross_iv.setOnClickListener(this);
    // Uses the same coin key as the bonus wheel, so both dialogs show the same stored balance.
    long coins = SharedPrefController.getSharedPreferencesController(context).getLongValue("com.ixvalio.live.model.Coins");
    // findViewById returns null when the layout has no view with that id, so the text is set only
    // if the view exists.
    if (((TextView) DialogFinalScore_ad.this.findViewById(R.id.coin_blnc_tv)) != null) {
      ((TextView) DialogFinalScore_ad.this.findViewById(R.id.coin_blnc_tv)).setText(coins + "");
    }
    // The cast here serves only the null check; the click listener is attached to the view as
    // found.
    if (((TextView) DialogFinalScore_ad.this.findViewById(R.id.btn_check_winner_tv)) != null) {
      (DialogFinalScore_ad.this.findViewById(R.id.btn_check_winner_tv)).setOnClickListener(this);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A new ad request is made on every start; this dialog receives the result through
    // onNativeInstallAdLoaded.
    adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.FINAL_SCORE_SUBMIT, context));
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
  }

  @Override
  public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
    RelativeLayout rl = findViewById(R.id.ad_container);
    AdMobController.displayBannerAd(context, nativeAppInstallAd, rl);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cross_iv:
        dismiss();
        break;

      // Checking the winner has no action of its own here; like the cross, it only closes the
      // dialog.
      case R.id.btn_check_winner_tv:
        dismiss();
        break;
    }
  }

}
