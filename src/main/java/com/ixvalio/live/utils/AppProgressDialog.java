package com.ixvalio.live.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Shows and hides one ProgressDialog (the app's spinner) for a screen.
 */
public class AppProgressDialog {

    private final Context context;
    private final ProgressDialog progressDialog;

    public AppProgressDialog(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * The spinner carries no text, so the message is not shown. Nothing is shown over a
     * finishing activity, and a dialog already showing stays as it is.
     */
    public void showProgressDialog(String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * A callback may arrive after its screen's window is gone; dismissing then fails, and the
     * failure is ignored.
     */
    public void hideProgressDialog() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ignored) {
        }
    }
}
