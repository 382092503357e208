// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK): a plain stand-in here.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing: the stand-in ads answer every request the same way.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
