/*
 * Shows a borderless dialog that counts down to a deadline stored in shared preferences under
 * "AdWatchtimer", in minutes and seconds. When the countdown ends it clears the stored ad counters
 * and closes itself. onCreate binds the views and starts a CountDownTimer whose length is the
 * deadline minus the current time. Each tick writes the "shownComingVideo" flag and refreshes the
 * label, and onFinish resets the counters and dismisses. The close icon and the button both only
 * dismiss, through onClick.
 */
package com.ixvalio.live.realTimeQuiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DialogComingVideo extends Dialog implements View.OnClickListener {
    Context context;
    TextView timer;
    TextView btn_comingVideo;
    ImageView iv_closeDialog;


    public DialogComingVideo(@NonNull Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_coming_video);
        timer=findViewById(R.id.timer);
        btn_comingVideo=findViewById(R.id.btn_comingVideo);
        iv_closeDialog=findViewById(R.id.iv_closeDialog);
        iv_closeDialog.setOnClickListener(this);
        btn_comingVideo.setOnClickListener(this);

        // The stored value is an absolute time in epoch milliseconds, so the time left is that
        // value minus now; a deadline 125000 ms away starts the countdown at 2:05 worth of time.
        long milli = SharedPrefController.getSharedPreferencesController(context).getLongValue("AdWatchtimer");
        Long millisLeft = (milli - System.currentTimeMillis());

        // The timer ticks once a second. No reference to it is kept and nothing here cancels it,
        // so if the dialog is closed early, onFinish still runs later and resets the counters.
        new CountDownTimer(millisLeft, 1000) {

            public void onTick(long millisUntilFinished) {
                SharedPrefController.getSharedPreferencesController(context).setBoolean("shownComingVideo",true);

                  // Seconds are the remainder after whole minutes: 125000 ms gives 2 minutes and
                  // 125 - 120 = 5 seconds. "%d" adds no zero padding, so the label reads "2:5".
                  timer.setText(""+String.format("%d:%d",

                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),

                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -

                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))

                ));

            }

            public void onFinish() {

                try {
                    SharedPrefController.getSharedPreferencesController(context).setBoolean("shownComingVideo",true);

                    // Reset the per-network ad counters once the wait is over
                    HashMap<String, Integer> inputMap = SharedPrefController.getSharedPreferencesController(context).getAdMap("adKey");
                    inputMap.put("admob",0);
                    inputMap.put("inmobi",0);
                    inputMap.put("unity",0);

                    SharedPrefController.getSharedPreferencesController(context).saveAdMap("adKey", inputMap);
                    SharedPrefController.getSharedPreferencesController(context).setInt("watchedVideos",0);
                    // Dismisses only while the dialog is still on screen, because the user may
                    // already have closed it with the icon or the button.
                    if(context!=null ) {
                        if(isShowing()) {
                            dismiss();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }.start();
    }


    @Override
    public void onClick(View v) {
        if(context!=null){
            dismiss();
        }
    }

}
