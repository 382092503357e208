/*
 * Shows a title-less dialog with a caller-supplied message and one button that dismisses it.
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
import android.widget.TextView;

import com.ixvalio.live.R;

public class DialogWarning extends Dialog {

    /**
     * Set only once in the constructor; it is shown in onCreate.
     */
    private final String textToShow;
    Context context;

    public DialogWarning(@NonNull Context context, String textToShow) {
        super(context);
        this.context = context;
        this.textToShow = textToShow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own background show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_warning);
        TextView tvSubText = findViewById(R.id.tv_dialogWarningText);
        // The text is applied when the dialog is created, so later changes to the caller's string
        // are not reflected.
        tvSubText.setText(textToShow);
        (findViewById(R.id.tv_dialogWarningButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
