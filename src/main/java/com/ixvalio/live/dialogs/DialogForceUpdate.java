package com.ixvalio.live.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixvalio.live.R;

/**
 * Update prompt whose button opens the app's store page. An optional update can be put off with
 * "Later" or back; a forced one cannot be cancelled, and the screen shows it again on every resume.
 */
public class DialogForceUpdate extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final boolean optional;

    public DialogForceUpdate(@NonNull Activity activity, boolean optional) {
        super(activity);
        this.activity = activity;
        this.optional = optional;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(optional);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_force_update);
        TextView tvText = findViewById(R.id.tv_forceUpdate_text);
        if (optional) {
            tvText.setText("A new version of the app is available. Update now to get the latest features.");
            findViewById(R.id.btn_forceUpdate_later).setOnClickListener(this);
        } else {
            tvText.setText("This version of the app is no longer supported. Please update to continue.");
            findViewById(R.id.btn_forceUpdate_later).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_forceUpdate_update).setOnClickListener(this);
    }

    /**
     * Both buttons dismiss; a forced prompt comes back with the next resume.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_forceUpdate_update) {
            OpenPlayStoreDialog.openAppRating(activity, "id=" + activity.getPackageName());
        }
        dismiss();
    }
}
