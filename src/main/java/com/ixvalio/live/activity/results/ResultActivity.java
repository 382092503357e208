/*
 * Shows a finished match's paid result list and the user's own result card, fetching the ranking
 * on each resume until more than five paid entries are held. Each fetch drops zero-money entries.
 * When fewer than five paid entries remain, a two-minute retry deadline is saved in shared
 * preferences under the match id and a calculation animation is shown instead, and resumes before
 * that deadline make no request. On a good fetch the deadline is cleared, the user's rank and card
 * are filled in from the list, and confetti plays once if the user won money. The rank and list
 * size are passed on when the user opens the performance screen.
 */
package com.ixvalio.live.activity.results;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.activity.leaderboard.AllTimeAdapter;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.activity.performance.PerformanceActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.dialogs.DialogRating;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.RankModel;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.services.SyncAnswerService;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.SharedPrefController;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Response;

public class ResultActivity  extends BaseActivity{

    private AllTimeAdapter allTimeAdapter;
    /**
     * Shared by reference with the adapter built in allTimeRecycler, so it is cleared and refilled
     * in place rather than replaced; a replaced list would not reach the adapter.
     */
    List<RankModel> allTimeLeadersList = new ArrayList<>();//all time leaders list
    /**
     * Set on the first confetti run so later calls to showAnimation do nothing in this activity
     * instance.
     */
    boolean isAnimationDone;
    private GifImageView gifView;
    private KonfettiView konfettiView;

    Match match;
    /**
     * The user's own entry: set during a fetch when that entry has zero money, otherwise looked up
     * in the paid list by setOwnPerformanceCard.
     */
    private RankModel ownRankModel =null;
    /**
     * One-based position of the user in the paid list, counted in setOwnPerformanceCard; stays 0
     * when the user has no paid entry, for example after a zero-money result.
     */
    private long myRank=0;
    private AppProgressDialog progressDialog;
    private User user;
    /**
     * Retry delay after a short result: 2 × 60 × 1000 = 120000 ms, two minutes.
     */
    private long FAILED_RESULT_RETRY_TIME=2*60*1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Singular.init(getApplicationContext(), "YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");
        konfettiView = findViewById(R.id.konfettiView);
        // Later calls to match.getId() depend on this extra being present in the launching intent.
        match=getIntent().getParcelableExtra("match_parce");

        new MatchView(this, findViewById(android.R.id.content),match);
        SyncAnswerService.startService(this, match, false);
        Events.sendScreenName(ResultActivity.class.getName());
    }

    /**
     * Click handler. RANK is 0 when the user has no paid entry, and total_ranks is the number of
     * paid entries held now, which is 0 before a good fetch; the match is re-read from the
     * launching intent rather than the field.
     */
    public void checkYourPerformance(View v){
        Intent intent=new Intent(this,PerformanceActivity.class);
        intent.putExtra("match_parce",(Parcelable) getIntent().getParcelableExtra("match_parce"));

        intent.putExtra("RANK",myRank);
        intent.putExtra("announced_result",true);
        intent.putExtra("total_ranks",allTimeLeadersList.size());
        startActivity(intent);
    }

    /**
     * The RecyclerView and adapter are set up only on the first call; later calls just notify the
     * same adapter that the shared list changed.
     */
    private void allTimeRecycler() {
        if (allTimeAdapter == null) {
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            allTimeAdapter = new AllTimeAdapter(this, allTimeLeadersList);
            recyclerView.setAdapter(allTimeAdapter);
        }

        allTimeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAllTimeBoard();
    }

    //all time tab data loader
    public void loadAllTimeBoard(){
        // Only more than five held entries stop the fetching; with exactly five, which a good
        // fetch allows, each resume fetches again.
        if(allTimeLeadersList.size()>5)
        {
            findViewById(R.id.gif_calculation).setVisibility(View.GONE);
            findViewById(R.id.container_gifView).setVisibility(View.GONE);
            return;
        }

        // Retry deadline in epoch milliseconds saved after a short result, or 0 after a good one.
        // Example: a short result at time T stores T+120000; a resume at T+60000 shows the
        // animation and returns, and a resume at T+130000 fetches.
        long timeTried=SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getLongValue(match.getId()+"_result_fail_try");
        if(timeTried!=0 && timeTried>System.currentTimeMillis()){
            showCalculationGif();
            return;
        }
        else {
            findViewById(R.id.gif_calculation).setVisibility(View.GONE);
            findViewById(R.id.container_gifView).setVisibility(View.VISIBLE);
        }

        showProgressDialog();
        // The user is read from the application once and kept for later fetches.
        if(user==null)
        {
            user = CricApplication.getCricApplication().getAppUser();
        }

        ApiClient.get("https://api.matchdata.example/api/v1/",60000L).create(MatchService.class).getMatchResult(match.getId(),user.getId()).enqueue(new Callback<List<RankModel>>() {
            @Override
            public void success(Response<List<RankModel>> response) {
                try{
                    List<RankModel> rankModelList = response.body();
                    List<RankModel> removeList=new ArrayList<>();
                    // Zero-money entries are split out; if one belongs to the current user (ids
                    // compared ignoring case) it is kept as ownRankModel, so the card can still
                    // show that user's score.
                    for(RankModel rankModel : rankModelList) {
                        if(rankModel.getMoney()==0){
                            if(user.getId().equalsIgnoreCase(rankModel.getUser().getId()))
                            {
                                ownRankModel=rankModel;
                            }

                            removeList.add(rankModel);
                        }
                    }
                    rankModelList.removeAll(removeList);


                    // Refilled in place so the adapter's reference stays valid; an exception
                    // above, such as from a null body, skips this and leaves the previous
                    // contents.
                    allTimeLeadersList.clear();
                    allTimeLeadersList.addAll(rankModelList);
                } catch (Exception e) {
                }

                // Fewer than five paid entries is treated as results not ready. The deadline is
                // set to now plus two minutes and the list is emptied (and the adapter told), so
                // the next resume retries only after the deadline.
                if(allTimeLeadersList.size()<5){
                    SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(match.getId()+"_result_fail_try",System.currentTimeMillis()+FAILED_RESULT_RETRY_TIME);
                    allTimeLeadersList.clear();
                    refreshAdapter();
                    showCalculationGif();
                }

                else {
                    // A good result stores 0, which the deadline check treats as no deadline.
                    SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setLongValue(match.getId()+"_result_fail_try", 0);
                    setOwnPerformanceCard();
                   refreshAdapter();
                }
                hideProgressDialog();
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try{
                    hideProgressDialog();
                    new DialogNoInternet(ResultActivity.this).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(String errorStr, int statusCode) {
                hideProgressDialog();
                Toast.makeText(ResultActivity.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void refreshAdapter(){
        allTimeRecycler();
    }

    private void setOwnPerformanceCard() {
        findViewById(R.id.container_gifView).setVisibility(View.GONE);
        findViewById(R.id.winnerView).setVisibility(View.VISIBLE);

        try{
            User user=CricApplication.getCricApplication().getAppUser();

            // count follows list order, so myRank is the one-based position of the user's entry,
            // e.g. the user at index 2 gets rank 3. The loop runs only while ownRankModel is still
            // null and has no break, so a user listed twice keeps the last position.
            long count =0;
            if(ownRankModel==null) {
                for (RankModel rankModel : allTimeLeadersList) {
                    count++;
                    if (rankModel.getUser().getId().equalsIgnoreCase(user.getId())) {
                        myRank= count;
                        ownRankModel = rankModel;
                    }
                }
            }

            RankModel zeroMoneyRankModel=null;//for temp storage of user rank model

            // A zero-money own entry is moved aside so the card takes the no-winnings branch below
            // while still showing that entry's score.
            if(ownRankModel!=null&&ownRankModel.getMoney()==0){
                zeroMoneyRankModel=ownRankModel;
                ownRankModel=null;
            }

            if(ownRankModel!=null){
                // Reached only when the user has an entry with non-zero money.
                DialogRating.openDialogDecision(this,"FROM_RANK_MODULE");

                ((TextView)findViewById(R.id.tv_Leaders_pointsMain)).setText(ownRankModel.getScore()+" "+getString(R.string.points));
                ((TextView)findViewById(R.id.tv_Leaders_amountMain)).setText(getString(R.string.Rs)+ownRankModel.getMoney());
                if(ownRankModel.getMoney()>0) {
                    showAnimation();
                    findViewById(R.id.iv_youWin).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_hurray).setVisibility(View.VISIBLE);
                }
                else findViewById(R.id.iv_youWin).setVisibility(View.GONE);
            }
            else {
                findViewById(R.id.iv_youWin).setVisibility(View.INVISIBLE);
                findViewById(R.id.tv_hurray).setVisibility(View.GONE);
                if(zeroMoneyRankModel!=null)((TextView)findViewById(R.id.tv_Leaders_pointsMain)).setText(zeroMoneyRankModel.getScore()+" "+getString(R.string.points));//score from the user's zero-money rank model
                else ((TextView)findViewById(R.id.tv_Leaders_pointsMain)).setText("0 "+getString(R.string.points));
                ((TextView)findViewById(R.id.tv_Leaders_amountMain)).setText(getString(R.string.Rs)+"0");
            }
            // Skipped once the activity is finishing, since the fetch response can arrive after
            // the user leaves; the surrounding try swallows any failure while filling the card.
            if(!isFinishing())  Glide.with(this).load(user.getProfileImage()).error(R.drawable.ic_users).into((ImageView) findViewById(R.id.ci_Leaders_profileMain));//load profile image
            ((TextView)findViewById(R.id.tv_Leaders_nameMain)).setText(user.getFirstName());
        }catch (Exception e){
        }
    }

    private void showAnimation() {
        if(!isAnimationDone) {
            isAnimationDone=true;
            try {
                // Particles start along a strip 50 px wider than the view on each side, just above
                // its top, fly in all directions at 90 per second for 1.3 seconds, and fade out
                // within 2 seconds each.
                konfettiView.build()
                        .addColors(getResources().getColor(R.color.pink), getResources().getColor(R.color.greenLight), getResources().getColor(R.color.yellowLight), getResources().getColor(R.color.blueLight), getResources().getColor(R.color.grey_light))
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 5f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(2000L)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(10, 5f))
                        .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                        .streamFor(90, 1300L);
            } catch (Exception e) {

            }
        }
    }

    private void showProgressDialog() {
        try {
            // Created on first use and reused for every fetch.
            if (progressDialog == null) {
                progressDialog = new AppProgressDialog(this);
            }
            progressDialog.showProgressDialog("");
        } catch (Exception e) {
        }
    }


    private void hideProgressDialog() {
        try{
            if (progressDialog != null) {
                progressDialog.hideProgressDialog();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // gifView is assigned only in showCalculationGif, so nothing is hidden here until the
        // animation has been shown.
        if (gifView != null) {
            gifView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the container and the GIF; container_gifView is hidden again only by
     * setOwnPerformanceCard or by the early return in loadAllTimeBoard.
     */
    private void showCalculationGif(){
        findViewById(R.id.container_gifView).setVisibility(View.VISIBLE);
        findViewById(R.id.gif_calculation).setVisibility(View.VISIBLE);

        gifView =  findViewById(R.id.gif_calculation);
        gifView.setVisibility(View.VISIBLE);
        gifView.setImageResource(R.drawable.gif_calculation);
    }
}
