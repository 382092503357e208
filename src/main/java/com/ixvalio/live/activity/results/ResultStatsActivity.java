/*
 * Shows a match's score summary: the user's rank from intent extras and a seven-row stats list
 * built from the announced answers. Answers are fetched on create and from the reload button, but
 * a request is skipped until two minutes have passed since the last successful load. A PointSystem
 * built from the match and the answers gives the totals; a null result shows "--" as the score and
 * leaves the list unchanged. The rows sit in one list that the adapter reads directly, so it is
 * cleared and refilled in place.
 */
package com.ixvalio.live.activity.results;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.activity.match.PointSystem;
import com.ixvalio.live.activity.performance.PerformanceActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.AppProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ResultStatsActivity extends BaseActivity {

    private List<AnswerStatsModel> answerStatsModels=new ArrayList<>();
    private ResultStatsAdapter adapter;
    private AppProgressDialog progressDialog;
    private Match match;
    /**
     * Epoch milliseconds of the last successful load; 0 means none yet, so the first load always
     * runs. Failures leave it unchanged, so a reload after a failure fetches at once.
     */
    long lastRefreshTime=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_stats);
        match=getIntent().getParcelableExtra("match_parce");

        new MatchView(this, findViewById(android.R.id.content),match);
        ((TextView)findViewById(R.id.tv_noUsers)).setText(getString(R.string.users_playing_this_match,""+match.getUserCount()));

        if(getIntent().hasExtra("RANK")) {
            // A rank of 0 means the user has no ranked entry, and the label reads "Above" the
            // entry count plus one. Example: total_ranks 10 with rank 0 gives "Above 11"; with
            // total_ranks absent or 0, totalRanks is 1 and the label is left unchanged.
            int totalRanks = getIntent().getIntExtra("total_ranks", 0)+1;
            long rank = getIntent().getLongExtra("RANK", 0);
            if (rank == 0) {
                if (totalRanks > 1)
                    ((TextView) findViewById(R.id.tv_yourRank)).setText("Above " + totalRanks);
            } else {
                ((TextView) findViewById(R.id.tv_yourRank)).setText("" + rank);
            }
        }

        loadAnswers();
        Events.sendScreenName(ResultStatsActivity.class.getSimpleName());

    }

    /**
     * Click handler, under the same two-minute limit as every load.
     */
    public void OnClickReload(View v) {
        loadAnswers();
    }

    public void onViewYourAnswers(View v){
        Intent intent=new Intent(this,PerformanceActivity.class);
        intent.putExtra("match_parce",match);

        // Rank and the raw total_ranks are forwarded unchanged, without the plus one used for the
        // label.
        intent.putExtra("RANK",getIntent().getLongExtra("RANK",0));
        intent.putExtra("total_ranks",getIntent().getIntExtra("total_ranks",0));
        startActivity(intent);
    }

    private void loadAnswers() {
        if(lastRefreshTime!=0){
            // Example: a success at T makes a reload at T+90000 ms return early, while one at
            // T+121000 ms fetches again, the limit being 2×60×1000 = 120000 ms.
            if((System.currentTimeMillis()-lastRefreshTime)<2*60*1000)
                return;
        }

        showProgressDialog();
        ApiClient.get("https://api.matchdata.example/api/v1/").create(MatchService.class).getAnnouncedAnswers(match.getId()).enqueue(new Callback<List<AnswerModel>>() {
            @Override
            public void success(Response<List<AnswerModel>> response) {
                // Stamped before the calculation, so the limit starts even if computing the stats
                // fails.
                lastRefreshTime=System.currentTimeMillis();
                hideProgressDialog();
                startCalculation(response.body());
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try{
                    hideProgressDialog();
                    new DialogNoInternet(ResultStatsActivity.this).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(String errorStr, int statusCode) {
                try{
                    hideProgressDialog();
                    Toast.makeText(ResultStatsActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
    }

    private void startCalculation(List<AnswerModel> body) {
        PointSystem pointSystem=new PointSystem(this,match,body);

        PointSystem.PointStats pointStats=pointSystem.calculatePoints();

        if(pointStats==null){
            ((TextView)findViewById(R.id.tv_yourScore)).setText("--");
        }
        else {
            ((TextView)findViewById(R.id.tv_yourScore)).setText("" + pointStats.getTotalPoints());

            // Cleared first so a reload replaces the seven rows instead of appending; the order
            // added here is the order shown.
            answerStatsModels.clear();
            answerStatsModels.add(new AnswerStatsModel(R.drawable.ic_total_que, "Total questions in this match", pointStats.getTotalQuestions()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.ic_total_ans, "Total questions answered by you", pointStats.getTotalAnsweredByYou()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.ic_announced, "Answers announced so far", pointStats.getTotalAnswerAnnounced()));

            answerStatsModels.add(new AnswerStatsModel(R.drawable.ic_correct, "Your correct answers so far", pointStats.getTotalCorrectAnswer()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.ic_wrong, "Your wrong answers so far", pointStats.getTotalWrongAnswers()));

            answerStatsModels.add(new AnswerStatsModel(R.drawable.ic_httrick, "Your hat-trick points", pointStats.getTotalHat_TrickPoints()));
            answerStatsModels.add(new AnswerStatsModel(R.drawable.ic_loyality, "Your loyalty bonus", pointStats.getLoyaltyPoints()));
            createAdapter();
        }

    }

    /**
     * Built once over the shared row list; later calls only notify the adapter.
     */
    private void createAdapter(){
        if(adapter==null){
            RecyclerView recyclerView=findViewById(R.id.recyclerView);
            adapter=new ResultStatsAdapter(this,answerStatsModels);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.showProgressDialog(getString(R.string.loading));
    }


    /**
     * Creates the dialog if needed so hiding never calls through a null field.
     */
    public void hideProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.hideProgressDialog();
    }

}
