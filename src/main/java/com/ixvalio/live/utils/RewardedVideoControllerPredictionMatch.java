/*
 * Loads and shows rewarded video ads, trying AdMob first and falling back to Unity Ads when AdMob
 * fails to load, and also sets up the InMobi SDK. Instance flags (showingAd, showUnityAd) make
 * sure each load or ready callback shows an ad at most once, and count limits how often the AdMob
 * failure falls back to Unity. When an ad is about to play, the progress spinner is stopped and
 * the host screen (FreeCoinActivity or DialogUnlockMatch) is told to hide its layout. Results go
 * back through a weakly held RewardeVideosListener. If no Unity ad appears within ten seconds, an
 * unavailable dialog is shown.
 */
package com.ixvalio.live.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogUnlockMatch;
import com.ixvalio.live.dialogs.DialogVideoUnavailable;
import com.ixvalio.live.realTimeQuiz.FreeCoinActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.inmobi.ads.InMobiAdRequest;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static, so every constructor call using a Context replaces the context that all instances read,
 * including the cast in hideHostLayout.
 */
public class RewardedVideoControllerPredictionMatch {
    /**
     * Only the Context constructor assigns this. The DialogUnlockMatch constructor leaves it
     * alone, so such instances keep whatever an earlier instance stored.
     */
    private static Context context;
    private RewardedVideoAd mRewardedVideoAd;
    private RotateAnimation rotate;
    InMobiInterstitial interstitialAd;
    ViewGroup viewGroup;
    Activity activity;
    WeakReference<RewardeVideosListener> listenerWeakReference;
    /**
     * Stops onRewardedVideoAdLoaded from calling show twice. It is cleared by counter, on close,
     * on reward and when a Unity ad finishes.
     */
    private boolean showingAd = false;
    private InMobiAdRequest mInMobiAdRequest;
    private InMobiInterstitial.InterstitialAdRequestListener mListener;
    /**
     * Whichever of Unity ready, Unity error or the ten-second timer sets this first is the only
     * one that acts. No shown code clears it.
     */
    boolean showUnityAd = false;
    boolean videoUnavailable = false;
    boolean videoUnavailableUnity = false;
    /**
     * Each Install call adds one. Example: after counter(0), the AdMob install makes it 1; a load
     * failure then falls back to Unity, which makes it 2, so a second AdMob failure at 2 does not
     * fall back again.
     */
    int count;
    DialogUnlockMatch dialogUnlockMatch;
    public RewardedVideoControllerPredictionMatch(Context context) {
        RewardedVideoControllerPredictionMatch.context = context;
    }

    /**
     * The dialog serves as the layout host in hideHostLayout and, through loadFallbackAd, as the
     * listener, so it must implement RewardeVideosListener.
     */
    public RewardedVideoControllerPredictionMatch(DialogUnlockMatch dialogUnlockMatch) {
        this.dialogUnlockMatch = dialogUnlockMatch;
    }

    /**
     * Returns a fresh instance rather than this. Building that instance also overwrites the shared
     * static context before Mobile Ads is initialized with the app id from resources.
     */
    public RewardedVideoControllerPredictionMatch initializer(Context context) {
        final RewardedVideoControllerPredictionMatch manager = new RewardedVideoControllerPredictionMatch(context);
        MobileAds.initialize(context, context.getString(R.string.Admob_app_id));
        return manager;
    }

    /**
     * If building the consent JSON throws, the exception is only printed and InMobi is still
     * initialized with whatever keys were put.
     */
    public RewardedVideoControllerPredictionMatch init(Context context) {
        JSONObject consentObject = new JSONObject();
        try {
            consentObject.put("gdpr_consent_available", true);
            consentObject.put("gdpr", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
        final RewardedVideoControllerPredictionMatch manager = new RewardedVideoControllerPredictionMatch(context);
        InMobiSdk.init(context, context.getString(R.string.Inmobi_app_id), consentObject);
        return manager;

    }

    //Set listener for success and failure
    public WeakReference<RewardeVideosListener> listener(RewardeVideosListener listener) {
        this.listenerWeakReference = new WeakReference<>(listener);
        return this.listenerWeakReference;
    }

    /**
     * Call before an install to set the starting value for the fallback limit and to allow a new
     * AdMob show.
     */
    public void counter( int count) {
        showingAd = false;
        this.count = count;

    }

    /**
     * The static context is checked first, so a FreeCoinActivity context wins over a dialog. The
     * instanceof test is false when dialogUnlockMatch is null, so nothing happens then.
     */
    private void hideHostLayout() {
        if (context instanceof FreeCoinActivity)  {
            ((FreeCoinActivity)context).hideLayout();
        }else if(dialogUnlockMatch instanceof DialogUnlockMatch){
            dialogUnlockMatch.hideLayout();
       }
    }

    /**
     * Replaces any listener set earlier with the dialog. Only "unity" (in any letter case) is
     * handled; other types do nothing. The Unity path gets an empty ad id.
     */
    public void loadFallbackAd(Context context, String adType) {
        try {
            listenerWeakReference = listener(dialogUnlockMatch);
            if (adType.equalsIgnoreCase("unity")) {
                InstallRewardUnityAdPrediction(context, "", this.listenerWeakReference, true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    //this method decides whether the ad ID alternates in sequence or stays static for each place
    public String getAdID(ADScreen screenName, Context context) {

        String adId = null;
        switch (screenName) {

            case APP_REWARDED:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_REWARDED.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_REWARDED.adScreen, false);
                    adId = context.getString(R.string.AppRewarded_Int2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_REWARDED.adScreen, true);
                    adId = context.getString(R.string.AppRewarded_Int1);
                }
                break;
            case APP_REWARDED_INMOBI:
                SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_REWARDED_INMOBI.adScreen).booleanValue();
                SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_REWARDED_INMOBI.adScreen, true);
                adId = context.getString(R.string.AppRewarded_inmobi_Int1);
                break;

            case PREMATCH_JOIN:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.PREMATCH_JOIN.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.PREMATCH_JOIN.adScreen, false);
                    adId = context.getString(R.string.Prematch_join_up2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.PREMATCH_JOIN.adScreen, true);
                    adId = context.getString(R.string.Prematch_join_up1);
                }
                break;

        }
        return adId;
    }

    /**
     * Spins the loader from 0 to 180 degrees around its centre every 3 seconds, repeating forever
     * at constant speed. The animation is kept so hideProgress can cancel it.
     */
    public void showProgress(ImageView loader) {
        try {
            rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(3000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            loader.startAnimation(rotate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Does nothing to the animation if showProgress was never called, but still hides the layout.
     */
    public void hideProgress(LinearLayout mainLayout) {
        try {
            if (rotate != null)
                rotate.cancel();
            mainLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Used from ad callbacks, where there is no layout to hide.
     */
    public void hideProgress() {
        try {
            if (rotate != null)
                rotate.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Function for admob mediation
    public RewardedVideoAd InstallRewardAdGamePrediction(final Context context, final String admobId,
                                                         final WeakReference<RewardeVideosListener> listener, boolean videoUnavailable) {
        try {
            this.videoUnavailable = videoUnavailable;
            count++;
            // The listener is attached before loadAd below, so the load callbacks are in place
            // when the request starts.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdLoaded() {
                    try {
                        // isLoaded is checked as well as the flag so show is only called on a
                        // ready ad.
                        if (!showingAd && mRewardedVideoAd.isLoaded()) {
                            showingAd = true;
                            hideProgress();
                            hideHostLayout();
                            mRewardedVideoAd.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    try {
                        showingAd = false;
                        hideProgress();
                        hideHostLayout();
                        // This only checks the reference. If the listener was collected, get()
                        // returns null and the catch below takes the exception.
                        if (listener != null) {
                            listener.get().adMobClosed();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    try {
                        showingAd = false;
                        if (listener != null) {
                            listener.get().rewardData(rewardItem);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    try {
                        // Falls back to Unity unless an ad is already showing or this failure
                        // comes at count 2. Note that the fallback uses the dialog as its
                        // listener, not the listener passed in here.
                        if (!showingAd && count != 2) {
                           loadFallbackAd(context, "unity");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs outside the try, so the load is requested even if attaching the listener
        // failed.
        mRewardedVideoAd.loadAd(admobId, new AdRequest.Builder().build());
        return mRewardedVideoAd;
    }


    // Function for unity mediation
    public void InstallRewardUnityAdPrediction(final Context context, final String adID,
                                               final WeakReference<RewardeVideosListener> listener, boolean shownSequence, boolean videoUnavailable) {
        try {
            this.videoUnavailableUnity = videoUnavailable;
            count++;
            // The unavailable timer is only scheduled when a listener is given.
            if (listener != null) {
                scheduleTimerShowAdPrediction(context, listener);
            }
            // The context must be an Activity here and for UnityAds.show below.
            UnityAds.initialize((Activity) context, "UNITY_GAME_ID",
                    new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsReady(String s) {
                            try {
                                // Several placements can report ready; the flag lets only the
                                // first one start an ad.
                                if (!showUnityAd && UnityAds.isReady()) {
                                    showUnityAd = true;
                                    hideProgress();
                                    hideHostLayout();
                                    UnityAds.show((Activity) context);

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        @Override
                        public void onUnityAdsStart(String s) {

                        }

                        @Override
                        public void onUnityAdsFinish(String startingId, UnityAds.FinishState finishState) {
                            try {
                                // This resets the AdMob flag, not showUnityAd.
                                showingAd = false;
                                hideProgress();
                                hideHostLayout();
                                // A skipped ad gives no reward, but the close callback below is
                                // still sent for every finish state.
                                if (finishState != UnityAds.FinishState.SKIPPED) {
                                    if (listener != null) {
                                        listener.get().rewardunityData(startingId);
                                    }
                                }
                                if (listener != null) {
                                    listener.get().adUnityClosed();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                            // This uses the videoUnavailable parameter of this install call. The
                            // timer uses the AdMob field instead.
                            if (!showUnityAd) {
                                showUnityAd = true;
                                hideProgress();
                                hideHostLayout();
                                new DialogVideoUnavailable(context, videoUnavailable).show();
                            }
                        }
                    }
            );

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //schedule timer here which will show dialog if there is reward unable to serve
    private void scheduleTimerShowAdPrediction(Context context, WeakReference<RewardeVideosListener> listener) {
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!showUnityAd) {
                        showUnityAd = true;
                        hideProgress();
                        hideHostLayout();
                        // Uses the videoUnavailable field that the AdMob install set, not
                        // videoUnavailableUnity.
                        new DialogVideoUnavailable(context, videoUnavailable).show();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, 10000);
    }

    //this interface is implemented by callers to receive results from the different ad networks
    public interface RewardeVideosListener {
        void adMobClosed();

        void adUnityClosed();

        void adinMobiClosed();

        void rewardData(RewardItem rewardItem);

        void rewardunityData(String result);

        void rewardinMobiData(Object result);
    }


    //these screen names are used as preference keys when picking the ad ID
    public enum ADScreen {
        APP_REWARDED("APP_REWARDED"),
        APP_REWARDED_INMOBI("APP_REWARDED_INMOBI"),
        /**
         * The stored key string is separate from the constant name, and for this constant the two
         * differ. Changing a key string makes its stored alternation flag start over.
         */
        PREMATCH_JOIN("PREMATCHJOIN"),;

        public final String adScreen;

        ADScreen(String adScreen) {
            this.adScreen = adScreen;
        }
    }



}
