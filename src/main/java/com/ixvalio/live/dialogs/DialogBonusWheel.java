/*
 * Runs a bonus spinning wheel inside a MatchActivity. onCreate logs an analytics event, builds the
 * wheel and shows the stored coin balance. onStart requests a native ad, which
 * onNativeInstallAdLoaded places in the ad container. Taps on the spin text toggle between
 * starting and stopping the wheel, and onStopRotation branches on the item the wheel landed on. A
 * coin prize shows a progress spinner and waits three seconds, after which UpdateCoin sends the
 * prize to the server. The balance the server returns is saved, a refresh is broadcast, and a
 * follow-up DialogSpinEveryDay_ad is shown.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.SharedPrefController;
import com.ixvalio.live.utils.ShimmerLayout;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import retrofit2.Response;

public class DialogBonusWheel extends Dialog implements DialogInterface.OnDismissListener,
    AdMobController.AdMobControllerListener, View.OnClickListener, SpinningWheelView.OnRotationListener {

  private final AdMobController adMobController;
  /**
   * True while the wheel is spinning after a tap; the next tap reads it to decide between start
   * and stop.
   */
  boolean clickSpin = false;
  Context context;
  ImageView cross_iv;
  TextView tap_spin_tv;
  SpinningWheelView wheel_iv;

  Animation anim_rotation;

  public DialogBonusWheel(@NonNull Context context, AdMobController adMobController) {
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
    setContentView(R.layout.layout_bonuswheel);

    // Assigned here before any listener is set, because onClick sends its events through this
    // field.
    firebaseAnalytics = FirebaseAnalytics.getInstance(context);

    Events.sendFirebaseEvent(firebaseAnalytics, "Bonuswheel_screen");
    int widthPadding = (int) AndroidUtils.getPxfromDP(context, 0);
    // Padding is 0 dp, so the width is the full screen width; the cast requires the Context to be
    // a MatchActivity.
    int width = AndroidUtils.getScreenWidth((MatchActivity) context) - widthPadding;
    getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    tap_spin_tv = findViewById(R.id.tap_spin_tv);
    wheel_iv = findViewById(R.id.wheel_iv);
    tap_spin_tv.setOnClickListener(this);
    ShimmerLayout shimmerLayout = findViewById(R.id.shimmer_layout);
    shimmerLayout.startShimmerAnimation();
    setOnDismissListener(this);
    // The wheel items come from this array, and their text decides which branch onStopRotation
    // takes.
    wheel_iv.setItems(R.array.dummy);
    wheel_iv.setOnRotationListener(this);
    int[] color = context.getResources().getIntArray(R.array.rainbow); //rainbow color
    ImageView cross_iv = findViewById(R.id.cross_iv);
    cross_iv.setOnClickListener(this);
    wheel_iv.setColors(color);

    // The balance is read under the same key that UpdateCoin writes later.
    long Coins = SharedPrefController.getSharedPreferencesController(context).getLongValue("com.ixvalio.live.model.Coins");
    TextView coin_blnc_tv = findViewById(R.id.coin_blnc_tv);
    coin_blnc_tv.setText(Coins + "");

  }

  private FirebaseAnalytics firebaseAnalytics;

  @Override
  protected void onStart() {
    super.onStart();
    // Passes this dialog as the listener, so a loaded ad arrives in onNativeInstallAdLoaded.
    adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.APP_BONUS_WHEEL, context));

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
      case R.id.tap_spin_tv:
        // The first tap starts the rotation and switches the label to the stop text. The second
        // tap cancels the wheel's timer, stops it and restores the spin label.
        if (!clickSpin) {
          Events.sendFirebaseEvent(firebaseAnalytics, "BonusWheel_Tap_To_Spin");
          tap_spin_tv.setText(context.getResources().getString(R.string.tap_stop));
          wheel_iv.rotate(150, 50000, 50);
          clickSpin = true;
        } else {
          Events.sendFirebaseEvent(firebaseAnalytics, "BonusWheel_Tap_To_Stop");
          clickSpin = false;
          tap_spin_tv.setText(context.getResources().getString(R.string.tap_spin));
          wheel_iv.cancelTimer();
          wheel_iv.onStop();

        }
    }
  }

  @Override
  public void onRotation() {

  }

  @Override
  public void onStopRotation(Object item) {
    try {
      // Nothing is shown while the host activity is finishing; the cast again requires a
      // MatchActivity.
      if (!((MatchActivity) context).isFinishing()) {
        Bitmap smiley = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_cry_smiley);
        if (item == smiley) {
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              dismiss();
            }
          }, 2000);
          Toast.makeText(context, "Better luck next time!", Toast.LENGTH_LONG).show();
          // show popup
          DialogSpinEveryDay_ad spinDialog = new DialogSpinEveryDay_ad(
              context, adMobController);
          spinDialog.show();

        } else if (item.toString().equalsIgnoreCase("Extra Spin")) {
          tap_spin_tv.setEnabled(true);
        } else if (item.toString().contains("\n")) {
          String earnedCoins = "" + ((String) item).substring(0, ((String) item).indexOf("\n"));
          Toast.makeText(context, (earnedCoins) + " Coins Earned", Toast.LENGTH_LONG).show();
          findViewById(R.id.progressLayout).setVisibility(View.VISIBLE);
          showProgress((ImageView) findViewById(R.id.iv_progress));
          tap_spin_tv.setEnabled(false);
          threeSecondTimer((String) item);
        } else {
          Toast.makeText(context, "Better luck next time!", Toast.LENGTH_LONG).show();
          // show popup
          DialogSpinEveryDay_ad spinDialog = new DialogSpinEveryDay_ad(
              context, adMobController);
          spinDialog.show();
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              dismiss();
            }
          }, 2000);
        }
      }
    } catch (Exception e) {
      // Exceptions here are printed and swallowed, such as a failed cast of the Context or the
      // item.
      e.printStackTrace();
    }

  }


  /**
   * Precondition: item contains "\n". Otherwise indexOf returns -1 and substring throws. The app
   * user must also be non-null for getId.
   */
  public void UpdateCoin(String item) {
    // update coin on server
    String earnedCoins = "" + item.substring(0, item.indexOf("\n"));
    User user = CricApplication.getCricApplication().getAppUser();
    ApiClient.get("https://api.quiz-backend.example/api/v1/").create(MatchService.class)
        .UpdateCoinOnServer(user.getId(), String.valueOf(earnedCoins.trim()), "BonusWheel")
        .enqueue(new Callback<String>() {
          @Override
          public void success(Response<String> response) {

            if (response.body() != null) {
              hideProgress((LinearLayout) findViewById(R.id.progressLayout));
              String coins = response.body();
              // Keeps the text after the first ": ". For example, "coins: 120" has ": " at index
              // 5, so substring(6) gives " 120", which trims to 120. If there is no ": ", indexOf
              // + 1 is 0 and the whole body is parsed.
              coins = coins.substring(coins.indexOf(": ") + 1, coins.length());
              long coin = Long.parseLong(coins.trim());
              // Store new updated coin in SP
              SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).
                  setLongValue("com.ixvalio.live.model.Coins", coin);
              broadcastRefresh();
              dismiss();

              // show popup
              DialogSpinEveryDay_ad spinDialog = new DialogSpinEveryDay_ad(
                  context, adMobController, coins);
              spinDialog.show();
            }
          }

          @Override
          public void failure(String errorStr, int statusCode) {
            // On a server failure only the spinner is hidden; the spin text stays disabled.
            hideProgress((LinearLayout) findViewById(R.id.progressLayout));
          }

          @Override
          public void onNetworkFail(String stringMsg) {
            hideProgress((LinearLayout) findViewById(R.id.progressLayout));
            // A network failure also shows the no-internet dialog.
            DialogNoInternet noInternetDialog = new DialogNoInternet(context);
            noInternetDialog.show();
          }
        });
  }

  /**
   * Sends an implicit broadcast with the "Action_coin_refresh" action, so registered receivers can
   * update their coin display.
   */
  private void broadcastRefresh() {
    Intent coinRefreshIntent = new Intent();
    coinRefreshIntent.setAction("Action_coin_refresh");
    context.sendBroadcast(coinRefreshIntent);
  }

  private RotateAnimation rotate;

  public void showProgress(ImageView imageView) {
    // Turns 0 to 180 degrees around the view's centre, taking 3000 ms per turn and repeating
    // forever. It is kept in a field so hideProgress can cancel it.
    rotate = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    rotate.setDuration(3000);
    rotate.setRepeatCount(Animation.INFINITE);
    rotate.setInterpolator(new LinearInterpolator());
    imageView.startAnimation(rotate);
  }

  public void hideProgress(LinearLayout progressLayout) {
    // Allows hideProgress to be called before showProgress has ever run.
    if (rotate != null)
      rotate.cancel();
    progressLayout.setVisibility(View.GONE);
  }

  void threeSecondTimer(String item) {
    // Only onFinish matters: the coin update starts 3000 ms after the timer starts, and the 1000
    // ms ticks do nothing.
    new CountDownTimer(3000, 1000) { // adjust the milli seconds here
      public void onTick(long millisUntilFinished) {

      }

      public void onFinish() {
        UpdateCoin(item);
      }
    }.start();
  }
}
