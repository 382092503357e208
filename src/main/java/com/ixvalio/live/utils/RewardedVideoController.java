/*
 * Drives rewarded video ads across AdMob, InMobi and Unity Ads as one chain. A failed AdMob load
 * hands over to Unity, and a Unity request arms a ten-second timer that hands over to InMobi if
 * nothing is on screen yet. A failed InMobi load ends the chain with an unavailable dialog. Each
 * network's load callback checks the shared showingAd flag, so only the first ad to load is shown,
 * and each show first stops the spinner and hides the host layout. Close and reward events go to a
 * listener held through a WeakReference.
 */
package com.ixvalio.live.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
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
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each constructor fills a different host field. hideHostLayout acts only when activity is a
 * FreeCoinActivity or dialogUnlockMatch is set, and the Unity path casts context to Activity and
 * FreeCoinActivity, so pick the constructor that matches the screen.
 */
public class RewardedVideoController {

    /**
     * Each constant carries the string that getAdID uses as its shared-preferences key; the key
     * for PREMATCH_JOIN is PREMATCHJOIN, without the underscore.
     */
    public enum ADScreen {
        APP_REWARDED("APP_REWARDED"),
        APP_REWARDED_INMOBI("APP_REWARDED_INMOBI"),
        PREMATCH_JOIN("PREMATCHJOIN");

        public final String adScreen;

        private ADScreen(String adScreen) {
            this.adScreen = adScreen;
        }
    }

    private InMobiAdRequest mInMobiAdRequest;
    private InMobiInterstitial.InterstitialAdRequestListener mListener;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Static, so every instance shares it: whichever constructor ran last decides the context that
     * hideHostLayout casts, even for instances built without a context.
     */
    private static Context context;
    private RotateAnimation rotate;
    /**
     * Set when a network's load callback starts showing an ad, and cleared on close, reward or
     * finish; the load callbacks and the fallback timer skip their work while it is true.
     */
    private boolean showingAd = false;
    WeakReference<RewardeVideosListener> listenerWeakReference;
    /**
     * Attempt counter: each Install method adds one, and fallbacks stop once it equals exactly 3.
     * Starting from counter(0), AdMob makes it 1, the Unity fallback 2 and the InMobi fallback 3.
     */
    int count;
    InMobiInterstitial interstitialAd;
    /**
     * Set by whichever comes first, a Unity show or the InMobi timer fallback, and it then blocks
     * the other; only counter() clears it, not the close callbacks.
     */
    boolean showUnityAd = false;
    boolean videoUnavailable = false;
    /**
     * Written by both the InMobi and Unity install methods and passed to DialogVideoUnavailable
     * when the InMobi load fails.
     */
    boolean videoUnavailableUnity = false;
    DialogUnlockMatch dialogUnlockMatch;
    Activity activity;
    ViewGroup viewGroup;


    public RewardedVideoController() {
    }

    /**
     * Also assigns the static context, so instances that already exist see the new value.
     */
    public RewardedVideoController(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;
    }

    public RewardedVideoController(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;

    }

    public RewardedVideoController(DialogUnlockMatch dialogUnlockMatch) {
        this.dialogUnlockMatch = dialogUnlockMatch;
    }

    public RewardedVideoController(Context context) {
        this.context = context;
    }

    /**
     * Initializes AdMob with the app id resource and returns a new controller for that context
     * rather than this one, which is left unchanged.
     */
    public RewardedVideoController initializer(Context context) {
        RewardedVideoController rewardedVideoController = new RewardedVideoController(context);
        MobileAds.initialize(context, context.getString(R.string.Admob_app_id));
        return rewardedVideoController;
    }

    /**
     * Starts the InMobi SDK with a consent object and debug logging and, like initializer, returns
     * a fresh controller rather than this.
     */
    public RewardedVideoController init(Context context) {
        JSONObject consent = new JSONObject();
        try {
            consent.put("gdpr_consent_available", true);
            consent.put("gdpr", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

        RewardedVideoController rewardedVideoController = new RewardedVideoController(context);
        InMobiSdk.init(context, context.getString(R.string.Inmobi_app_id), consent);
        return rewardedVideoController;
    }

    /**
     * Replaces the stored listener reference and returns it; loadFallbackAd passes that stored
     * reference on, so the fallback networks report to the last listener set here.
     */
    public WeakReference<RewardeVideosListener> listener(RewardeVideosListener rewardeVideosListenerr) {
        listenerWeakReference = new WeakReference<>(rewardeVideosListenerr);
        return listenerWeakReference;
    }

    /**
     * Call before a new round of ads. It clears showingAd and showUnityAd and sets the starting
     * attempt count for the fallback chain.
     */
    public void counter(int count) {
        showingAd = false;
        showUnityAd = false;
        this.count = count;
    }

    /**
     * Starts the chain with AdMob: registers a listener on the shared rewarded video instance,
     * then loads adID. The load callback shows the ad at once, and a failed load starts the Unity
     * fallback. The listener parameter is captured by these callbacks, separately from the stored
     * field.
     */
    public RewardedVideoAd InstallRewardAd(Context context, String adID, WeakReference<RewardeVideosListener> listener, boolean videoUnavailable) {

        try {
            this.videoUnavailable = videoUnavailable;
            // Counts one attempt; after counter(2) this makes 3, so a failed load triggers no
            // fallback.
            count++;
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdLoaded() {
                    try {
                        // The showingAd check stops an AdMob load that arrives after another
                        // network has started showing from putting up a second ad.
                        if (!showingAd && mRewardedVideoAd.isLoaded()) {
                            showingAd = true;
                            hideProgress();
                            hideHostLayout();
                            mRewardedVideoAd.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
                        // Only the reference itself is null-checked; the call sits inside the try,
                        // so any exception from it is only printed.
                        if (listener != null)
                            listener.get().adMobClosed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRewarded(final RewardItem rewardItem) {
                    try {
                        // Records which network paid out under the watchedVideo preference before
                        // the listener is told.
                        SharedPrefController.getSharedPreferencesController(context).setString("watchedVideo", "admob");
                        showingAd = false;
                        if (listener != null)
                            listener.get().rewardData(rewardItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                @Override
                public void onRewardedVideoAdLeftApplication() {

                }


                @Override
                public void onRewardedVideoAdFailedToLoad(int i) {
                    try {
                        // Falls back only when no ad is on screen and the attempt count is not 3;
                        // the fallback from AdMob is always Unity, never InMobi directly.
                        if (!showingAd) {
                            if (count != 3) {
                                loadFallbackAd(context, "unity");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The load starts after the listener is set, so its callbacks reach the listener
        // registered above.
        mRewardedVideoAd.loadAd(adID, new AdRequest.Builder().build());
        return mRewardedVideoAd;
    }


    /**
     * Casts the static context, not the activity field, so when activity is a FreeCoinActivity the
     * context must be that same activity.
     */
    private void hideHostLayout() {

        if (activity instanceof FreeCoinActivity) {
            ((FreeCoinActivity) context).hideLayout();
        } else if (dialogUnlockMatch instanceof DialogUnlockMatch) {
            dialogUnlockMatch.hideLayout();
        }
    }


    /**
     * Starts the next network in the chain by name, compared ignoring case; any other name does
     * nothing. Exceptions, including an id that does not parse as a long, are only printed.
     */
    public void loadFallbackAd(Context context, String adType) {
        try {

            // When the host is a FreeCoinActivity, the listener is rebound to the context
            // argument, which must then be that activity, so the fallback reports to it.
            if (activity instanceof FreeCoinActivity) {
                listenerWeakReference = listener((FreeCoinActivity) context);
            }
            if (adType.equalsIgnoreCase("inmobi")) {
                // The InMobi placement id is passed as a long, so the string resource from getAdID
                // is parsed first.
                interstitialAd = InstallRewardMobiAd(context,
                        Long.parseLong(getAdID(ADScreen.APP_REWARDED_INMOBI, context)), listenerWeakReference, false, true);
            } else if (adType.equalsIgnoreCase("unity")) {
                // Unity is called with an empty id and videoUnavailable set to true, and it stores
                // that flag, which the InMobi load-failure dialog later receives.
                InstallRewardUnityAd(context, "", listenerWeakReference, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public RewardedVideoAd getRewardedVideoAd() {
        return mRewardedVideoAd;

    }

    /**
     * Last step of the chain: builds and loads an InMobi interstitial. A successful load shows it,
     * and a failed load with nothing on screen shows the video-unavailable dialog. Returns the
     * interstitial, which loadFallbackAd keeps in interstitialAd.
     */
    public InMobiInterstitial InstallRewardMobiAd(final Context context, long adID, final WeakReference<RewardeVideosListener> listener, boolean adshowSequence, boolean videoUnavailable) {
        try {
            count++;
            this.videoUnavailableUnity = videoUnavailable;
            interstitialAd = new InMobiInterstitial(context, adID,
                    new InMobiInterstitial.InterstitialAdListener2() {
                        @Override
                        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                            try {
                                if (!showingAd) {
                                    hideProgress();
                                    hideHostLayout();
                                    // No further fallback follows InMobi, so the user is told that
                                    // no video is available.
                                    new DialogVideoUnavailable(context, videoUnavailableUnity).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
                        }

                        @Override
                        public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {

                            try {
                                if (!showingAd) {
                                    showingAd = true;
                                    hideProgress();
                                    hideHostLayout();
                                    inMobiInterstitial.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewardMap) {
                            try {
                                showingAd = false;
                                // The listener is called once for each entry in the reward map,
                                // with that entry's value; an empty map gives no call.
                                for (Object key : rewardMap.keySet()) {
                                    Object reward = rewardMap.get(key);
                                    if (listener != null)
                                        listener.get().rewardinMobiData(reward);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {

                        }

                        @Override
                        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                        }

                        @Override
                        public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {


                        }

                        @Override
                        public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {


                        }

                        @Override
                        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {


                            try {
                                // Clears showingAd so a later ad can show; the listener hears
                                // adinMobiClosed whether or not a reward came first.
                                showingAd = false;
                                hideProgress();
                                hideHostLayout();
                                if (listener != null)
                                    listener.get().adinMobiClosed();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

                        }

                    }
            );
            interstitialAd.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interstitialAd;
    }


    /*
    Load the Unity ad here*/
    public void InstallRewardUnityAd(final Context context, String adID, WeakReference<RewardeVideosListener> listener, boolean adshownSequence, boolean videoUnavailable) {
        // Arms the InMobi timer before initializing Unity, so the ten seconds run from the
        // request, not from Unity becoming ready; with a null listener no timer is set and no
        // InMobi fallback follows.
        try {
            this.videoUnavailableUnity = videoUnavailable;
            count++;
            if (listener != null)
                scheduleTimerShowAd(context, listener);

            // Unity shows through its initialize listener, so context must be an Activity here and
            // a FreeCoinActivity when the ad shows.
            UnityAds.initialize((Activity) context, "UNITY_GAME_ID", new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String s) {
                    try {


                        // showUnityAd is checked too, so Unity does not show once the timer has
                        // handed over to InMobi, and a further ready call does not show a second
                        // time.
                        if (!showingAd && !showUnityAd && UnityAds.isReady()) {
                            showingAd = true;
                            showUnityAd = true;
                            hideProgress();
                            hideHostLayout();
                            UnityAds.show((FreeCoinActivity) context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUnityAdsStart(String s) {


                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {


                    try {
                        showingAd = false;
                        hideProgress();
                        hideHostLayout();



                        // A skipped ad gives no reward; only COMPLETED calls rewardunityData, and
                        // the ERROR state gives no reward either.
                        if (finishState == UnityAds.FinishState.SKIPPED) {


                        } else if (finishState == UnityAds.FinishState.COMPLETED) {

                            if (listener != null)
                                listener.get().rewardunityData(s);
                        }
                        // adUnityClosed is sent for every finish state, after any reward call.
                        if (listener != null)
                            listener.get().adUnityClosed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                    Log.d("Ad_unityad", "onUnityAdsError_unityad");


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a check that runs ten seconds later; the no-argument Handler binds to the calling
     * thread's looper, so this must be called on a thread that has one.
     */
    private void scheduleTimerShowAd(final Context context, final WeakReference<RewardeVideosListener> listener) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Moves on to InMobi only if no ad is showing, the count is not 3 and Unity
                    // has not shown. Setting showUnityAd first also stops a late Unity ready call
                    // from showing on top.
                    if (!showingAd) {
                        if (count != 3) {
                            if (!showUnityAd) {
                                showUnityAd = true;
                                loadFallbackAd(context, "inmobi");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10000);
    }


    /**
     * Alternates between two ids per screen through a boolean stored under the screen's key. If
     * the flag reads false, Int1 is returned and the flag becomes true; the next call reads true,
     * returns Int2 and resets the flag to false.
     */
    public String getAdID(ADScreen adScreen, Context context) {
        String Ad_id = null;
        boolean opening;
        switch (adScreen) {
            case APP_REWARDED:
                opening = SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_REWARDED.adScreen);
                if (opening) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_REWARDED.adScreen, false);
                    Ad_id = context.getString(R.string.AppRewarded_Int2);

                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_REWARDED.adScreen, true);
                    Ad_id = context.getString(R.string.AppRewarded_Int1);
                }
                break;
            case PREMATCH_JOIN:
                opening = SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.PREMATCH_JOIN.adScreen);
                if (opening) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.PREMATCH_JOIN.adScreen, false);
                    Ad_id = context.getString(R.string.Prematch_join_up2);

                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.PREMATCH_JOIN.adScreen, true);
                    Ad_id = context.getString(R.string.Prematch_join_up1);
                }
                break;
            case APP_REWARDED_INMOBI:
                opening = SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_REWARDED_INMOBI.adScreen);
                // Only one InMobi id exists, so it is returned whatever the stored flag says
                SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_REWARDED_INMOBI.adScreen, true);
                Ad_id = context.getString(R.string.AppRewarded_inmobi_Int1);
                break;

        }
        return Ad_id;
    }


    public void showProgress(ImageView headerProgress) {
        try {
            // Rotates the icon from 0 to 180 degrees about its centre over 3000 ms, repeating
            // without end at a constant rate; the animation is kept in rotate so that hideProgress
            // can cancel it.
            rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(3000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            headerProgress.startAnimation(rotate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the stored rotation and hides the header; if showProgress never ran, only the hiding
     * happens.
     */
    public void hideProgress(LinearLayout loadingHeader) {
        try {
            if (rotate != null)
                rotate.cancel();
            loadingHeader.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used by the ad callbacks: it only stops the rotation and leaves the views visible, since the
     * controller holds no reference to them.
     */
    public void hideProgress() {
        try {
            if (rotate != null)
                rotate.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the screen that asks for ads and held only weakly by the controller; each
     * network has its own close callback and its own reward callback.
     */
    public interface RewardeVideosListener {
        void adMobClosed();

        void adinMobiClosed();

        void adUnityClosed();

        void rewardData(RewardItem reward);

        void rewardinMobiData(Object reward);

        void rewardunityData(String reward);
    }

}
