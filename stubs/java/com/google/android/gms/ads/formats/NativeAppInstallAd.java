// Stand-in for com.google.android.gms.ads.formats.NativeAppInstallAd (Google Mobile Ads SDK): a
// plain stand-in here. It carries plain text and flat-coloured images.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * A native app-install ad with a headline, a body, a call to action, an icon and one image.
 */
public class NativeAppInstallAd extends NativeAd {

    private final Image icon = new Image(new ColorDrawable(0xFF3F51B5));
    private final List<Image> images = Collections.singletonList(new Image(new ColorDrawable(0xFFC5CAE9)));
    private final VideoController videoController = new VideoController();

    public CharSequence getHeadline() {
        return "Sample App";
    }

    public CharSequence getBody() {
        return "A sample ad shown in place of a real one.";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
