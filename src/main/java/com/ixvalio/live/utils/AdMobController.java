/*
 * Loads and renders native app-install ads through the Google Mobile Ads SDK, and picks which ad
 * unit ID to request for a given screen. A caller gets a controller from initializer, which also
 * starts the SDK. It then calls loadNativeAdvance, whose AdLoader hands the loaded ad to a weakly
 * held listener. The listener typically passes that ad to displayNativeInstallAd or
 * displayBannerAd, which inflate a NativeAppInstallAdView, bind its asset views and swap it into a
 * container. getAdID is separate from loading: it alternates between two ad unit string resources
 * per screen, using a boolean flag persisted through SharedPrefController.
 */
package com.ixvalio.live.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Instances hold only the Context and the current listener; the display and populate methods are
 * static and work without an instance.
 */
public class AdMobController {

    public static final String TAG = AdMobController.class.getSimpleName();
    /**
     * Replaced on every loadNativeAdvance call and read only when a callback fires, so a result
     * from an earlier request still in flight goes to whichever listener was registered last.
     */
    WeakReference<AdMobControllerListener> listenerWeakReference;
    /**
     * Held strongly; used to build the AdLoader in loadNativeAdvance.
     */
    private Context context;

    /**
     * Package-private and does not call MobileAds.initialize, so code outside this package must go
     * through initializer.
     */
    AdMobController(Context context) {
        this.context = context;
    }

    /**
     * Runs MobileAds.initialize with the app ID string resource on every call, then returns a
     * fresh controller bound to the given Context.
     */
    public static AdMobController initializer(Context context) {
        AdMobController adMobController = new AdMobController(context);

        // The application ID will be an argument.
        MobileAds.initialize(context, context.getString(R.string.Admob_app_id));

        return adMobController;
    }

    /**
     * Asynchronous: it returns right after loadAd is issued. The ad arrives later through
     * onNativeInstallAdLoaded, and only app-install ads are requested for the given ad unit ID.
     */
    public void loadNativeAdvance(AdMobControllerListener listener, String adID) {
        listenerWeakReference = new WeakReference<>(listener);
        Log.d(TAG,"show_ad");
        AdLoader adLoader = new AdLoader.Builder(context, adID)
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                        // If the listener has been garbage-collected, the loaded ad is dropped
                        // without further handling.
                        if (listenerWeakReference.get() != null) {
                            Log.d(TAG,"show_ad_not_null");
                            listenerWeakReference.get().onNativeInstallAdLoaded(appInstallAd);
                            Log.d(TAG,"show_ad_one");
                        }
                    }

                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Failure is only logged; the listener has no failure callback, so callers
                        // receive nothing when a load fails.
                        super.onAdFailedToLoad(i);
                        Log.d(TAG,"show_ad_fail");
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();


        // Starts the load with a default request carrying no targeting or extras.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the headline, body, call-to-action and icon views by ID, then fills them from the ad.
     * The layout must declare those IDs as TextView, TextView, Button and ImageView respectively.
     * It does no null checks and catches nothing, so the ad must supply every one of these assets,
     * including an icon with a drawable.
     */
    private static void displayNativeInstallAd(NativeAppInstallAd nativeInstallAd, NativeAppInstallAdView nativeInstallAdView) {

        // Set individual views on the native ad view.
        nativeInstallAdView.setHeadlineView(nativeInstallAdView.findViewById(R.id.appinstall_headline));
        nativeInstallAdView.setBodyView(nativeInstallAdView.findViewById(R.id.appinstall_body));
        nativeInstallAdView.setCallToActionView(nativeInstallAdView.findViewById(R.id.appinstall_call_to_action));
        nativeInstallAdView.setIconView(nativeInstallAdView.findViewById(R.id.appinstall_app_icon));

        // Populate the native ad view.

        ((TextView) nativeInstallAdView.getHeadlineView()).setText(nativeInstallAd.getHeadline());
        ((TextView) nativeInstallAdView.getBodyView()).setText(nativeInstallAd.getBody());
        ((Button) nativeInstallAdView.getCallToActionView()).setText(nativeInstallAd.getCallToAction());
        ((ImageView) nativeInstallAdView.getIconView()).setImageDrawable(nativeInstallAd.getIcon().getDrawable());

        // Set the native ad view once its asset views are in place.
        nativeInstallAdView.setNativeAd(nativeInstallAd);
    }

    /**
     * adLayout must have a NativeAppInstallAdView as its root, or the cast fails. It is inflated
     * with no parent, so the container supplies the layout params when the view is added.
     */
    public static void displayNativeInstallAd(Context context, NativeAppInstallAd appInstallAd, FrameLayout adContainer, int adLayout) {

        NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context)
                .inflate(adLayout, null);

        displayNativeInstallAd(appInstallAd, adView);

        // Clearing first makes repeated calls replace the previous ad rather than stack views in
        // the container.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    /**
     * Uses the fixed layout admob_single_pre_ques_title and the video-aware populate path rather
     * than the plain one. Any exception thrown while populating or attaching is swallowed, leaving
     * the container as it was at that point.
     */
    public static void displayBannerAd(Context context, NativeAppInstallAd appInstallAd, RelativeLayout adContainer) {

        final NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(context)
                .inflate(R.layout.admob_single_pre_ques_title, null);
        // Set outside the try, so the container is centred even when adding the ad view fails.
        adContainer.setGravity(Gravity.CENTER);
        try {

            // With a null ad, the inflated layout is still added, unpopulated, showing whatever
            // default content the XML defines.
            if (appInstallAd != null)
                populateAppVideoInstallAdView(appInstallAd, adView);

            adContainer.removeAllViews();
            adContainer.addView(adView);
        } catch (Exception e) {
        }
    }

    /**
     * nativeInstallAd must be non-null because its video controller is read before the try block.
     * A null nativeInstallAdView is tolerated and simply leaves nothing bound.
     */
    public static void populateAppVideoInstallAdView(NativeAppInstallAd nativeInstallAd, NativeAppInstallAdView nativeInstallAdView) {

        VideoController vc = nativeInstallAd.getVideoController();

        // The only callback overridden just defers to the superclass, so video end triggers no
        // extra behaviour here.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Everything below sits under a catch-all that ignores the exception. A missing view ID or
        // wrong view type therefore leaves the ad view partly populated and possibly not
        // registered via setNativeAd, with no log.
        try {
            if (nativeInstallAdView != null) {
                // Set individual views on the native ad view.
                nativeInstallAdView.setHeadlineView(nativeInstallAdView.findViewById(R.id.appinstall_headline));
                nativeInstallAdView.setBodyView(nativeInstallAdView.findViewById(R.id.appinstall_body));
                nativeInstallAdView.setCallToActionView(nativeInstallAdView.findViewById(R.id.appinstall_call_to_action));
                nativeInstallAdView.setIconView(nativeInstallAdView.findViewById(R.id.appinstall_app_icon));

                // Each asset is applied only when the ad supplies it, so absent assets keep
                // whatever the layout shows by default.
                if (nativeInstallAd != null) {
                    // Assign native assets to the views.

                    if (nativeInstallAd.getHeadline() != null)
                        ((TextView) nativeInstallAdView.getHeadlineView()).setText(nativeInstallAd.getHeadline());

                    if (nativeInstallAd.getBody() != null)
                        ((TextView) nativeInstallAdView.getBodyView()).setText(nativeInstallAd.getBody());

                    if (nativeInstallAd.getCallToAction() != null)
                        ((Button) nativeInstallAdView.getCallToActionView()).setText(nativeInstallAd.getCallToAction());

                    if (nativeInstallAd.getIcon() != null)
                        if (nativeInstallAd.getIcon().getDrawable() != null)
                            ((ImageView) nativeInstallAdView.getIconView()).setImageDrawable(nativeInstallAd.getIcon().getDrawable());

                    // Both views are looked up because exactly one is registered and the other
                    // hidden, depending on whether the ad carries video.
                    MediaView mediaView = nativeInstallAdView.findViewById(R.id.appinstall_media);
                    ImageView mainImageView = nativeInstallAdView.findViewById(R.id.appinstall_image);
                    // Apps can check the VideoController's hasVideoContent property to determine if
                    // the NativeAppInstallAd has a video asset.
                    if (vc.hasVideoContent()) {
                        // Show the video in the MediaView and hide the static image.
                        nativeInstallAdView.setMediaView(mediaView);

                        mainImageView.setVisibility(View.GONE);
                    } else {
                        // No video: show the first image instead of the MediaView.
                        nativeInstallAdView.setImageView(mainImageView);
                        // The MediaView is hidden so only the static image slot occupies space.
                        mediaView.setVisibility(View.GONE);
                        // Only the first image is shown. A null or empty list leaves the image
                        // view with its layout default, although it is still registered as the
                        // ad's image view.
                        List<NativeAd.Image> images = nativeInstallAd.getImages();

                        if (images != null)
                            if (images.size() > 0)
                                mainImageView.setImageDrawable(images.get(0).getDrawable());
                    }

                    // Register the native ad with the view.
                    nativeInstallAdView.setNativeAd(nativeInstallAd);

                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * For each screen, reads a boolean flag keyed by the enum's adScreen string, flips it and
     * returns one of two ad unit string resources. Example: if the flag reads false, the call
     * stores true and returns App_Launch1; the next call reads true, stores false and returns
     * App_Launch2. Successive calls per screen thus alternate between unit 1 and unit 2. Each
     * screen has its own key. The Context parameter shadows the field and is the one used here.
     */
    public String getAdID(ADScreen adScreen, Context context) {

        // Stays null for any screen without a case below; PREMATCH_JOIN has none, so it returns
        // null.
        String adUnitID = null;

        switch (adScreen) {

            // Each case follows the same pattern: a stored true means return the "2" unit and
            // store false; otherwise return the "1" unit and store true.
            case APP_LAUNCH:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_LAUNCH.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_LAUNCH.adScreen, false);
                    adUnitID = context.getString(R.string.App_Launch2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_LAUNCH.adScreen, true);
                    adUnitID = context.getString(R.string.App_Launch1);
                }
                break;

            case APP_EXIT:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_EXIT.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_EXIT.adScreen, false);
                    adUnitID = context.getString(R.string.AppExit_Int2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_EXIT.adScreen, true);
                    adUnitID = context.getString(R.string.AppExit_Int1);
                }
                break;

            case APP_WALLET:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_WALLET.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_WALLET.adScreen, false);
                    adUnitID = context.getString(R.string.AppWallet_Int2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_WALLET.adScreen, true);
                    adUnitID = context.getString(R.string.AppWallet_Int1);
                }
                break;
            // The case order does not matter; only the matching constant's key and resources are
            // touched.
            case APP_BONUS_WHEEL:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_BONUS_WHEEL.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_BONUS_WHEEL.adScreen, false);
                    adUnitID = context.getString(R.string.AppBonusWheel_Int2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_BONUS_WHEEL.adScreen, true);
                    adUnitID = context.getString(R.string.AppBonusWheel_Int1);
                }
                break;
            // Reuses the bonus-wheel ad units but toggles its own APP_SPIN_EVERYDAY flag, so its
            // alternation runs independently of APP_BONUS_WHEEL.
            case APP_SPIN_EVERYDAY:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_SPIN_EVERYDAY.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_SPIN_EVERYDAY.adScreen, false);
                    adUnitID = context.getString(R.string.AppBonusWheel_Int2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_SPIN_EVERYDAY.adScreen, true);
                    adUnitID = context.getString(R.string.AppBonusWheel_Int1);
                }
                break;

            case APP_QUES_SUBMIT:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.APP_QUES_SUBMIT.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_QUES_SUBMIT.adScreen, false);
                    adUnitID = context.getString(R.string.AppAnsSubmit_Int2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.APP_QUES_SUBMIT.adScreen, true);
                    adUnitID = context.getString(R.string.AppAnsSubmit_Int1);
                }
                break;

            // The flag key here is the enum's string "reg_screen", not the constant name.
            case REG_SCREEN:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.REG_SCREEN.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.REG_SCREEN.adScreen, false);
                    adUnitID = context.getString(R.string.Reg_Screen2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.REG_SCREEN.adScreen, true);
                    adUnitID = context.getString(R.string.Reg_Screen1);
                }
                break;
            case LIVE_STATS:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.LIVE_STATS.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.LIVE_STATS.adScreen, false);
                    adUnitID = context.getString(R.string.Live_Section_Bottom2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.LIVE_STATS.adScreen, true);
                    adUnitID = context.getString(R.string.Live_Section_Bottom1);
                }
                break;
            case FINAL_SCORE_SUBMIT:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.FINAL_SCORE_SUBMIT.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.FINAL_SCORE_SUBMIT.adScreen, false);
                    adUnitID = context.getString(R.string.LiveQuiz_FinalScore2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.FINAL_SCORE_SUBMIT.adScreen, true);
                    adUnitID = context.getString(R.string.LiveQuiz_FinalScore1);
                }
                break;
            case UPCOMING_ANS_SUBMITTED:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.UPCOMING_ANS_SUBMITTED.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.UPCOMING_ANS_SUBMITTED.adScreen, false);
                    adUnitID = context.getString(R.string.Upcoming_Answers_Submitted2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.UPCOMING_ANS_SUBMITTED.adScreen, true);
                    adUnitID = context.getString(R.string.Upcoming_Answers_Submitted1);
                }
                break;
            case WELCOME:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.WELCOME.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.WELCOME.adScreen, false);
                    adUnitID = context.getString(R.string.Welcome_Pop_up2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.WELCOME.adScreen, true);
                    adUnitID = context.getString(R.string.Welcome_Pop_up1);
                }
                break;
            // HOW_IT_WORKS maps to the PreMatch_Questions resources.
            case HOW_IT_WORKS:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.HOW_IT_WORKS.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.HOW_IT_WORKS.adScreen, false);
                    adUnitID = context.getString(R.string.PreMatch_Questions2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.HOW_IT_WORKS.adScreen, true);
                    adUnitID = context.getString(R.string.PreMatch_Questions1);
                }
                break;
            case REFERRAL:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.REFERRAL.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.REFERRAL.adScreen, false);
                    adUnitID = context.getString(R.string.Referral_PopUp2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.REFERRAL.adScreen, true);
                    adUnitID = context.getString(R.string.Referral_PopUp1);
                }
                break;
            // Reuses the Upcoming_Answers_Submitted units with its own DASHBOARD_LAUNCH flag, so
            // it does not disturb the UPCOMING_ANS_SUBMITTED alternation.
            case DASHBOARD_LAUNCH:
                if (SharedPrefController.getSharedPreferencesController(context).getBooleanValue(ADScreen.DASHBOARD_LAUNCH.adScreen)) {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.DASHBOARD_LAUNCH.adScreen, false);
                    adUnitID = context.getString(R.string.Upcoming_Answers_Submitted2);
                } else {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean(ADScreen.DASHBOARD_LAUNCH.adScreen, true);
                    adUnitID = context.getString(R.string.Upcoming_Answers_Submitted1);
                }
                break;
        }


        // The caller gets a resource string or null and must check for null before passing it to
        // loadNativeAdvance.
        return adUnitID;
    }

    /**
     * Receives the ad on successful loads only; failures are not reported through this interface.
     */
    public interface AdMobControllerListener {
        void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd);
    }

    /**
     * Each constant carries the SharedPreferences key that getAdID uses for its alternation flag.
     * Changing a key string makes getAdID read a different stored flag, effectively restarting
     * that screen's alternation.
     */
    public enum ADScreen {
        REG_SCREEN("reg_screen"),
        APP_LAUNCH("APP_LAUNCH"),
        APP_BONUS_WHEEL("APP_BONUS_WHEEL"),
        APP_SPIN_EVERYDAY("APP_SPIN_EVERYDAY"),
        UPCOMING_ANS_SUBMITTED("UPCOMING_ANS_SUBMITTED"),
        FINAL_SCORE_SUBMIT("FINAL_SCORE_SUBMIT"),
        LIVE_STATS("LIVE_STATS"),
        APP_EXIT("APP_EXIT"),
        DASHBOARD_LAUNCH("DASHBOARD_LAUNCH"),
        APP_QUES_SUBMIT("APP_QUES_SUBMIT"),
        APP_WALLET("APP_WALLET"),
        HOW_IT_WORKS("HOW_IT_WORKS"),
        REFERRAL("REFERRAL"),
        WELCOME("WELCOME"),
        /**
         * Its key differs from its constant name, and getAdID has no case for it.
         */
        PREMATCH_JOIN("PREMATCHJOIN");

        /**
         * Used verbatim as the preference key, so two constants sharing a string would share one
         * alternation flag.
         */
        public final String adScreen;

        ADScreen(String adScreen) {

            this.adScreen = adScreen;
        }
    }
}
