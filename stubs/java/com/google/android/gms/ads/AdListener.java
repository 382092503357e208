// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK): a plain stand-in here.
package com.google.android.gms.ads;

/**
 * Ad events, delivered on the main thread. Every method is empty; callers override what they need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
