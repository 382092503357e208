/*
 * A static help dialog that shows the scoring layout without a title bar. It closes from its close
 * icon or, since it stays cancelable, from the back key.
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
 * Explains how match predictions are scored (the weights PointSystem applies).
 */
public class DialogPointSystem extends Dialog {

    public DialogPointSystem(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView; after content is set, the window rejects feature
        // requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded layout stand alone.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_point_system);
        findViewById(R.id.iv_pointSystem_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
