/*
 * Shows a borderless dialog with the number of coins earned, and when it is closed it can send the
 * user on to the pre-game screen. The five-argument constructor stores the coin text, the name of
 * the screen that opened the dialog and the match data. onCreate fills the coin label when both
 * the text and the view exist. Tapping the close icon fires a "Join" analytics event and starts
 * PreGameActivity with the matches, but only when the dialog was opened from the free-coin screen;
 * it then dismisses.
 */
package com.ixvalio.live.realTimeQuiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.model.Match;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class DialogCongratsCoinEarned extends Dialog implements View.OnClickListener {
    private Context context;
    String coins;
    String comingActivity;
    ArrayList<Match> inCompleteMatches;
    Match match;

    /**
     * This constructor leaves every field null, including the screen name that onClick reads, so
     * closing only dismisses.
     */
    public DialogCongratsCoinEarned(@NonNull Context context) {
        super(context);
    }

    public DialogCongratsCoinEarned(@NonNull Context context, String coins, String screenName, ArrayList<Match> inCompleteMatches, Match match) {
        super(context);
        this.context = context;
        this.coins = coins;
        this.comingActivity = screenName;
        this.inCompleteMatches = inCompleteMatches;
        this.match = match;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while setting up the window or finding the views is caught and printed, so
        // the dialog shows partly set up instead of throwing.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.dialog_congrats_coin_earned);
            ImageView iv_closeDialog = findViewById(R.id.iv_closeDialog);
            iv_closeDialog.setOnClickListener(this);
            // The first lookup only checks that the layout has the coin label; the second lookup
            // then sets its text.
            if (coins != null && (TextView) findViewById(R.id.tv_coinEarned_totaCoinBal) != null) {
                ((TextView) findViewById(R.id.tv_coinEarned_totaCoinBal)).setText(coins);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is given this listener, so other ids match no case and do nothing.
        switch (v.getId()) {
            case R.id.iv_closeDialog:

                // The screen name is compared ignoring case. Any other screen, or none, only
                // dismisses.
                if ("FreeCoinActivity".equalsIgnoreCase(comingActivity)) {
                    Events.sendFirebaseEvent(FirebaseAnalytics.getInstance(getContext()), "Join");
                    // PreGameActivity receives the list of incomplete matches under
                    // "not_yet_played" and the selected match under "match_parce". Both values
                    // come straight from the constructor arguments.
                    Intent intent = new Intent(context, PreGameActivity.class);
                    intent.putExtra("not_yet_played", inCompleteMatches);
                    intent.putExtra("match_parce", match);
                    context.startActivity(intent);
                }
                // Dismiss runs after the optional launch on every close tap, so the dialog never
                // stays open after a close.
                dismiss();
                break;
        }
    }
}
