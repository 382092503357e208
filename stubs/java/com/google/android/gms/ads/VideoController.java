// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK): a plain
// stand-in here. The stand-in ads carry no video.
package com.google.android.gms.ads;

/**
 * Video state of a native ad. There is never video content, so the callbacks never fire.
 */
public final class VideoController {

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
