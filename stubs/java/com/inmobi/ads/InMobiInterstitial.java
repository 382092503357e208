// Stand-in for com.inmobi.ads.InMobiInterstitial (InMobi SDK): a plain stand-in here. A load always
// succeeds; show() displays, pays one coin and is dismissed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

/**
 * A full-screen (rewarded) InMobi ad. Events are posted on the main looper.
 */
public final class InMobiInterstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InterstitialAdListener2 listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdReceived(InMobiInterstitial.this);
                listener.onAdLoadSucceeded(InMobiInterstitial.this);
            }
        });
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdWillDisplay(InMobiInterstitial.this);
                listener.onAdDisplayed(InMobiInterstitial.this);
                listener.onAdRewardActionCompleted(InMobiInterstitial.this,
                        Collections.<Object, Object>singletonMap("coins", 1));
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }

    /**
     * Events of an interstitial, all delivered on the main thread.
     */
    public interface InterstitialAdListener2 {

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayFailed(InMobiInterstitial ad);

        void onAdWillDisplay(InMobiInterstitial ad);

        void onAdDisplayed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdDismissed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }

    /**
     * Listener of a pre-fetched ad request. The app only declares a field of this type.
     */
    public interface InterstitialAdRequestListener {
    }
}
