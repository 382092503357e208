/*
 * A two-button prompt. The rate button hands the store query for this package to
 * OpenPlayStoreDialog.openAppRating, and either button closes the dialog.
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
 * Asks for a rating; "Rate Now" opens the app's store page.
 */
public class DialogOpenPlaystoreRating extends Dialog implements View.OnClickListener {

    /**
     * Kept for the click handler, which needs it to read the package name and open the store.
     */
    private Context context;

    public DialogOpenPlaystoreRating(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_open_playstore_rating);
        findViewById(R.id.btn_playstoreRating_rate).setOnClickListener(this);
        findViewById(R.id.btn_playstoreRating_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // For package com.ixvalio.live the query is "id=com.ixvalio.live"; the later button skips
        // this and only dismisses.
        if (v.getId() == R.id.btn_playstoreRating_rate) {
            OpenPlayStoreDialog.openAppRating(context, "id=" + context.getPackageName());
        }
        dismiss();
    }
}
