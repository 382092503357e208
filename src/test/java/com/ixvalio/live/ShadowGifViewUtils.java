package com.ixvalio.live;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for android-gif-drawable: its decoder is a native library built for Android
 * devices, which the JVM cannot load. Under Robolectric a GIF resource set on a GifImageView goes
 * to the plain ImageView instead, which shows its first frame. Listed in robolectric.properties.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
