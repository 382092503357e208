/*
 * Shows a dialog whose only button closes it. When built with videoUnavailable true, onCreate also
 * sets the "admob", "inmobi" and "unity" entries of the ad map stored under "adKey" to 0 and saves
 * the map back through SharedPrefController.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.HashMap;

public class DialogVideoUnavailable extends Dialog implements View.OnClickListener {

    private Context context;
    TextView btn_videoUnavailable_tryLater;
    ImageView not_available_iv;
    /**
     * Decides whether onCreate overwrites the stored ad counters. It is set once in the
     * constructor and never changes.
     */
    boolean videoUnavailable;

    public DialogVideoUnavailable(@NonNull Context context, boolean videoUnavailable) {
        super(context);
        this.context = context;
        this.videoUnavailable = videoUnavailable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_video_unavailable);
        btn_videoUnavailable_tryLater = (TextView) findViewById(R.id.btn_videoUnavailable_tryLater);
        not_available_iv = (ImageView) findViewById(R.id.not_available_iv);
        btn_videoUnavailable_tryLater.setOnClickListener(this);

        // Runs in onCreate, so the reset happens when the dialog is first created, not on every
        // later show of the same instance.
        if (videoUnavailable){
            // The stored map is read, changed and written back as a whole, so any other keys in it
            // survive. Only these three keys are set to 0.
            HashMap<String,Integer> adMap = SharedPrefController.getSharedPreferencesController(context).getAdMap("adKey");
            adMap.put("admob",0);
            adMap.put("inmobi",0);
            adMap.put("unity",0);
            SharedPrefController.getSharedPreferencesController(context).saveAdMap("adKey",adMap);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Any click routed here closes the dialog; only the try-later button is registered.
        this.dismiss();
    }
}
