// Stand-in for com.unity3d.ads.UnityAds (Unity Ads SDK): a plain stand-in here. After initialize
// the default placement is ready; show() plays it to completion.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of Unity Ads. Events go to the listener of the latest initialize, posted on the
 * main looper.
 */
public final class UnityAds {

    private static final String PLACEMENT_ID = "rewardedVideo";
    private static IUnityAdsListener listener;
    private static boolean ready;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener adsListener) {
        listener = adsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (adsListener != null)
                    adsListener.onUnityAdsReady(PLACEMENT_ID);
            }
        });
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Plays the default placement: started, then finished as COMPLETED. Does nothing before the
     * placement is ready.
     */
    public static void show(Activity activity) {
        if (!ready)
            return;
        final IUnityAdsListener adsListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adsListener == null)
                    return;
                adsListener.onUnityAdsStart(PLACEMENT_ID);
                adsListener.onUnityAdsFinish(PLACEMENT_ID, FinishState.COMPLETED);
            }
        });
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /**
     * Error kinds; never reported here.
     */
    public enum UnityAdsError {
    }
}
