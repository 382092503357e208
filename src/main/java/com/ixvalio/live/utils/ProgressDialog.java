/*
 * A dialog that cannot be cancelled by the user, with a transparent background, that spins the
 * image in its layout while shown.
 */
package com.ixvalio.live.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ixvalio.live.R;

public class ProgressDialog extends Dialog implements DialogInterface.OnCancelListener {
    private RotateAnimation rotate;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        try {
            // Requesting a window feature after content is set throws; the try drops any such
            // failure so the dialog is still built.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        }
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
        // Calls the private overload below, which takes this dialog rather than a show listener,
        // so the spin starts here in onCreate.
        setOnShowListener(this);
        setOnCancelListener(this);
    }

    private void setOnShowListener(ProgressDialog progressDialog) {
        findViewById(R.id.iv_progress).clearAnimation();
        // Turns 0 to 180 degrees about its centre every 5000 ms, at a steady rate, repeating
        // without end.
        rotate = new RotateAnimation(0f, 180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(5000);
        rotate.setRepeatCount(RotateAnimation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        findViewById(R.id.iv_progress).startAnimation(rotate);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (rotate != null) rotate.cancel();
    }

}
