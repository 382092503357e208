/*
 * A plain information dialog: a window with no title, a clear background and one button that
 * closes it.
 */
package com.ixvalio.live.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.ixvalio.live.R;

/**
 * Tells the user a request failed for lack of a connection. "OK" closes it.
 */
public class DialogNoInternet extends Dialog {

    public DialogNoInternet(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is requested before setContentView, the only point at which the window still
        // accepts features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_no_internet);
        // The dialog stays cancelable, so the back key also closes it; the button does nothing
        // beyond dismissing.
        findViewById(R.id.btn_noInternet_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
