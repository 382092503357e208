// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads SDK): a plain stand-in
// here. A load always succeeds; show() reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Events reach the listener set at the time they are delivered, posted on the
 * main looper as the SDK posts them, so a listener set right after loadAd still hears the load.
 */
public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Every ad unit gets the same stand-in ad, so the id is not kept.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad once: opened, then closed. Does nothing when no ad is loaded.
     */
    public void show() {
        if (!loaded)
            return;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null)
                    return;
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
