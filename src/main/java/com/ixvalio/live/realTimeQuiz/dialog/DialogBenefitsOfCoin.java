package com.ixvalio.live.realTimeQuiz.dialog;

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
 * What coins are for: a life in a live quiz costs 5 coins; correct answers, videos and the bonus
 * wheel earn them.
 */
public class DialogBenefitsOfCoin extends Dialog {

    public DialogBenefitsOfCoin(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_benefits_of_coin);
        findViewById(R.id.iv_benefitsOfCoin_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
