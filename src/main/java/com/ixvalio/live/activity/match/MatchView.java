/*
 * Binds one match's teams, prize and countdown into an inflated layout and opens the match's prize
 * ranking dialog. The constructor fills the fixed fields at once; start and stop drive a
 * once-a-second Handler loop that recomputes the time left until the match start and shows it as
 * hours:minutes:seconds, switching to Live after the start. showRankSystem stores the Activity
 * that the progress dialog helpers later use, fetches the ranking over the network, and reports
 * the result through a dialog or a toast. The setters skip any view the layout lacks, so layouts
 * showing only some fields work with the same class.
 */
package com.ixvalio.live.activity.match;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.dialogs.DialogRankPrize;
import com.ixvalio.live.dialogs.model.RankMatrix;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.AppProgressDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class MatchView {


    private final View rootView;
    private final Context context;
    private final Match match;
    private Activity activity;
    private AppProgressDialog progressDialog;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * this object, which must have one.
     */
    Handler handler = new Handler();


    /**
     * Runs updateMatchTime and then schedules itself again, forming a one-second loop that lasts
     * until stop removes the pending post.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateMatchTime();
            postRunnable();
        }
    };

    public MatchView(Context context, View rootView, Match match) {
        this.context = context;
        this.rootView = rootView;
        this.match = match;

        // Any exception from missing team data ends the block silently, so later setters may not
        // run; e.g. a null team A leaves team B and the prize unset.
        try {
            setTeamA(match.getTeamA().getName(), match.getTeamA().getImageUrl());
            setTeamB(match.getTeamB().getName(), match.getTeamB().getImageUrl());
            setMatchData(match.getPriceMoney() + "");
        } catch (Exception ex) {

        }

    }

    private View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void setTeamA(String nameTeamA, String nameImageA) {
        if ((TextView) findViewById(R.id.tv_teamA_Name) != null)
            ((TextView) findViewById(R.id.tv_teamA_Name)).setText(nameTeamA);
        if ((ImageView) findViewById(R.id.iv_teamA) != null)
            Glide.with(context).load(nameImageA).into((ImageView) findViewById(R.id.iv_teamA));


    }

    public void setTeamB(String nameTeamB, String nameImageB) {
        if ((TextView) findViewById(R.id.tv_teamB_Name) != null)
            ((TextView) findViewById(R.id.tv_teamB_Name)).setText(nameTeamB);
        if ((ImageView) findViewById(R.id.iv_teamB) != null)
            Glide.with(context).load(nameImageB).into((ImageView) findViewById(R.id.iv_teamB));
    }

    /**
     * The amount is placed straight after the text of the Rs string resource, with no separator
     * added.
     */
    public void setMatchData(String prizeMoney) {
        if ((TextView) findViewById(R.id.tv_prizeMoney) != null)
            ((TextView) findViewById(R.id.tv_prizeMoney)).setText(context.getString(R.string.Rs) + prizeMoney);
    }

    /**
     * Hours are not reduced by whole days, so a start 90061 seconds away shows 25:01:01: 25 hours,
     * 1501 minutes minus 25×60 gives 1, and 90061 seconds minus 1501×60 gives 1. A match with id 0
     * leaves the label untouched.
     */
    public void updateMatchTime() {
        if (match.getId() != 0) {
            // Integer division truncates toward zero, so for up to 999 ms after the start the
            // result is still 0 and the label shows 00:00:00.
            Long timeRemainInSeconds = (match.getStartDate().getTime() - System.currentTimeMillis()) / 1000;

            int day = (int) TimeUnit.SECONDS.toDays(timeRemainInSeconds);
            long hours = TimeUnit.SECONDS.toHours(timeRemainInSeconds);
            long minute = TimeUnit.SECONDS.toMinutes(timeRemainInSeconds) -
                    (TimeUnit.SECONDS.toHours(timeRemainInSeconds) * 60);
            long second = TimeUnit.SECONDS.toSeconds(timeRemainInSeconds) -
                    (TimeUnit.SECONDS.toMinutes(timeRemainInSeconds) * 60);

            StringBuilder returnTime = new StringBuilder();
            // Each part is padded to two digits; hours above 99 print all their digits.
            if (hours <= 9) {
                returnTime.append("0" + hours);
            } else {
                returnTime.append(hours + "");
            }
            if (minute <= 9) {
                returnTime.append(":0" + minute);
            } else {
                returnTime.append(":" + minute);
            }
            if (second <= 9) {
                returnTime.append(":0" + second);
            } else {
                returnTime.append(":" + second);
            }


            // Once the start time has passed, the label reads Live.
            if (timeRemainInSeconds > -1) {

                if ((TextView) findViewById(R.id.tv_clock_timer) != null)
                    ((TextView) findViewById(R.id.tv_clock_timer)).setText(returnTime);

            } else {


                if ((TextView) findViewById(R.id.tv_clock_timer) != null)
                    ((TextView) findViewById(R.id.tv_clock_timer)).setText("Live");

            }
        }

    }



    /**
     * Delayed by one second, so after start the label keeps its previous text until the first
     * tick.
     */
    public void postRunnable() {
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Removes every pending post of the runnable, including those queued by repeated start calls,
     * each of which begins its own chain.
     */
    public void stop() {
        handler.removeCallbacks(runnable);
    }

    public void start() {
        postRunnable();
    }



    /**
     * INVISIBLE keeps the view's space in the layout, unlike GONE.
     */
    public void hideKnowMore() {
        findViewById(R.id.tv_knowMore).setVisibility(View.INVISIBLE);
    }

    /**
     * Remembers the Activity for the progress dialog helpers; a finishing Activity or a match with
     * id 0 skips the request, so no dialog appears.
     */
    public void showRankSystem(final Activity activity) {
        this.activity = activity;
        if (activity.isFinishing() || match.getId() == 0) return;

        showProgressDialog();
        // The request runs asynchronously; the success and failure callbacks hide the progress
        // dialog before showing their result.
        ApiClient.get("http://api.example/api/v1/").create(MatchService.class).getPrizeMatrix(match.getId()).enqueue(new Callback<List<RankMatrix>>() {
            @Override
            public void success(Response<List<RankMatrix>> response) {
                hideProgressDialog();
                try {
                    List<RankMatrix> rankMatrices = response.body();
                    // An exception while building or showing the dialog is caught, so the callback
                    // returns quietly.
                    DialogRankPrize prize = new DialogRankPrize(activity, match, rankMatrices);
                    prize.show();
                } catch (Exception ex) {

                }
            }

            @Override
            public void failure(String error, int code) {
                hideProgressDialog();
                // HTTP 500 shows a fixed message; other codes show the error text the callback
                // receives.
                if (code == 500) {
                    Toast.makeText(activity, "Something went Wrong", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetworkFail(String error) {
                try {
                    hideProgressDialog();
                    DialogNoInternet internet = new DialogNoInternet(activity);
                    internet.show();
                } catch (Exception ex) {

                }
            }
        });

    }

    /**
     * Creates the wrapper on first use with the stored Activity, so it needs showRankSystem to
     * have run; once built it keeps that first Activity even if a later showRankSystem passes
     * another.
     */
    public void hideProgressDialog() {
        if (progressDialog == null) progressDialog = new AppProgressDialog(activity);
        progressDialog.hideProgressDialog();
    }

    public void showProgressDialog() {
        if (progressDialog == null) progressDialog = new AppProgressDialog(activity);
        progressDialog.showProgressDialog("Please Wait...");
    }


}
