// Stand-in for com.google.android.gms.ads.formats.MediaView (Google Mobile Ads SDK): a plain
// stand-in here, an empty FrameLayout (the stand-in ads have no video).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Where a native ad's video would play.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
