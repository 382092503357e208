/*
 * Shows one of four promotional images, chosen by whether a particular package is installed and
 * whether the app language id is "hi". All four images share one click handler. A click opens a
 * web link through ACTION_VIEW when the package is present; otherwise it shows a dialog that
 * points to a store link.
 */
package com.ixvalio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.dialogs.OpenPlayStoreDialog;

public class ByeByeGameOn extends AppCompatActivity implements View.OnClickListener {
    Context context;
    boolean isGameOnInstall;

    ImageView ivGameOn_en_1, ivGameOn_en_2, ivGameOn_hi_1, ivGameOn_hi_2;

    private String TAG = ByeByeGameOn.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Language lang = CricApplication.getCricApplication().getLanguage();
        setContentView(R.layout.activity_byebyegameon);
        ivGameOn_en_1 = findViewById(R.id.ivGameOn_en_1);
        ivGameOn_en_2 = findViewById(R.id.ivGameOn_en_2);
        ivGameOn_hi_1 = findViewById(R.id.ivGameOn_hi_1);
        ivGameOn_hi_2 = findViewById(R.id.ivGameOn_hi_2);
        ivGameOn_en_1.setOnClickListener(this);
        ivGameOn_en_2.setOnClickListener(this);
        ivGameOn_hi_1.setOnClickListener(this);
        ivGameOn_hi_2.setOnClickListener(this);
        // Choice table: installed with "hi" shows hi_1, installed otherwise shows en_2, not
        // installed with "hi" shows hi_2, and not installed otherwise shows en_1. A null language
        // falls back to the English image in both cases. Only one image is made visible here.
        if (SuspiciousApps.isPackageInstalled(getPackageManager(), "qureka.live.game.show")) {
            isGameOnInstall = true;
            if (lang != null) {
                if (lang.getId().equals("hi")) {
                    ivGameOn_hi_1.setVisibility(View.VISIBLE);
                } else {
                    ivGameOn_en_2.setVisibility(View.VISIBLE);
                }
            } else {
                ivGameOn_en_2.setVisibility(View.VISIBLE);

            }
        } else {
            isGameOnInstall = false;
            if (lang != null) {
                if (lang.getId().equals("hi")) {
                    ivGameOn_hi_2.setVisibility(View.VISIBLE);

                } else {
                    ivGameOn_en_1.setVisibility(View.VISIBLE);

                }
            } else {
                ivGameOn_en_1.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // The install flag is set once in onCreate, so which image was tapped makes no difference
        // to the action.
        if (isGameOnInstall) {
            // ACTION_VIEW with a web URI lets the system choose an app that can handle it.
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://bit.ly/2AynPHs"));
            if (launchIntent != null) {
                startActivity(launchIntent);
            }
        } else {
            OpenPlayStoreDialog openPlayStoreDialog = new OpenPlayStoreDialog(context, "http://bit.ly/2P8Vr3Y", false);
            openPlayStoreDialog.show();
        }
    }


}
