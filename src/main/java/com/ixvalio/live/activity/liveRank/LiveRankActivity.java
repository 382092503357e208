/*
 * Shows the live leaderboard for a match passed as a Parcelable under "match_parce". On
 * recreation, the match is read back from the saved state instead. If MatchDataController reports
 * that the user played this match, ranks are fetched and fill liveRankList, the user's own card
 * and the recycler. Otherwise a no-rank layout is shown and a native ad is requested on resume.
 * liveRankList is the same object the adapter reads, so it is cleared and refilled in place before
 * notifying. The user's rank and the list size are passed on to ResultStatsActivity.
 */
package com.ixvalio.live.activity.liveRank;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.activity.match.MatchView;
import com.ixvalio.live.activity.results.ResultStatsActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.RankModel;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.services.SyncAnswerService;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AndroidUtils;
import com.ixvalio.live.utils.AppProgressDialog;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LiveRankActivity extends BaseActivity implements AdMobController.AdMobControllerListener {

    AdMobController adMobController;
    MatchDataController dataController;

    LiveRankAdapter liveRankAdapter;
    User user;
    /**
     * Set only in the not-played branch of onCreate; onResume reads it to decide whether to
     * request an ad.
     */
    boolean showAdNow;
    private Match match;
    private AppProgressDialog progressDialog;
    /**
     * The adapter keeps this exact list object, so assigning a new list here would leave the
     * adapter showing stale rows.
     */
    private List<RankModel> liveRankList = new ArrayList<>();

    /**
     * Stays 0 until ranks load and the user's entry is found; openResultStats passes whatever
     * value it holds at that moment.
     */
    long rank = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_rank);
        adMobController = AdMobController.initializer(this);
        user = CricApplication.getCricApplication().getAppUser();

        // Saved state wins so the same match survives recreation; onSaveInstanceState writes it
        // under the same key.
        if (savedInstanceState != null) {
            match = savedInstanceState.getParcelable("match_parce");
        } else {
            match = getIntent().getParcelableExtra("match_parce");
        }

        // The MatchView reference is not kept; it is built against the root content view for what
        // its constructor does.
        new MatchView(this, findViewById(android.R.id.content), match);
        // Runs on every creation, including recreation after a configuration change.
        SyncAnswerService.startService(this, match, false);
        TextView nowLive = (TextView) findViewById(R.id.now_live);

        // The count is turned into text because it fills a placeholder in the string resource.
        String userCount = "" + match.getUserCount();

        nowLive.setText(getString(R.string.users_playing_this_match, userCount));
        dataController = new MatchDataController(this);
        // Only users who played get the rank list; everyone else gets the placeholder layout and
        // the ad.
        if (dataController.isUserPlayedThisMatch(match)) {
            findViewById(R.id.layout_noLiveRank).setVisibility(View.INVISIBLE);
            findViewById(R.id.layout_live_ranks).setVisibility(View.VISIBLE);
            loadLiveRankData();
        } else {
            // The reload icon is hidden here. onClickReload also ignores taps in this branch
            // because the no-rank layout is VISIBLE, not INVISIBLE.
            findViewById(R.id.iv_reloadLiveRank).setVisibility(View.INVISIBLE);
            findViewById(R.id.layout_noLiveRank).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_live_ranks).setVisibility(View.GONE);
            showAdNow = true;
        }

        Events.sendScreenName(LiveRankActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failure in systemCheck is swallowed so the ad request below still runs.
        try {
            systemCheck();
        }catch (Exception e){

        }
        if (showAdNow) {
            // The ad is requested on every resume while showAdNow is set; the loaded ad arrives
            // through onNativeInstallAdLoaded.
            adMobController.loadNativeAdvance(this, adMobController.getAdID(AdMobController.ADScreen.LIVE_STATS, this));
        }
    }

    /**
     * Before ranks load, RANK is 0 and total_ranks is 0, since both come from fields that a
     * successful load fills.
     */
    public void openResultStats(View view) {
        Intent resultStatIntent = new Intent(this, ResultStatsActivity.class);
        resultStatIntent.putExtra("match_parce", match);
        resultStatIntent.putExtra("RANK", rank);
        resultStatIntent.putExtra("total_ranks", liveRankList.size());
        startActivity(resultStatIntent);
    }

    private void loadLiveRankData() {
        // The dialog is shown before the request and hidden in every callback, including a network
        // failure.
        showProgressDialog();
        MatchService matchService = ApiClient.get("https://api.quiz.example/api/v1/").create(MatchService.class);
        matchService.getLiveRanks(match.getId(), user.getId()).enqueue(new Callback<List<RankModel>>() {

            @Override
            public void success(Response<List<RankModel>> response) {
                hideProgressDialog();
                // Cleared and refilled in place, so the adapter's shared reference sees the new
                // rows.
                liveRankList.clear();
                liveRankList.addAll(response.body());
                // The user's card is filled before the recycler refresh, and it sets rank for
                // openResultStats.
                createMineCard(liveRankList);
                notifyRecycler();

            }

            @Override
            public void failure(String errorStr, int code) {
                hideProgressDialog();
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try {
                    hideProgressDialog();
                    new DialogNoInternet(LiveRankActivity.this).show();
                } catch (Exception e) {
                }
            }
        });
    }

    private void createMineCard(List<RankModel> liveRankModelList) {
        RankModel mineRankModel = getMineRankModel(liveRankModelList);
        CircleImageView imageView = (CircleImageView) findViewById(R.id.iv_liveMine_userPhoto);
        // The photo is skipped once the activity is finishing, so Glide does not load into a
        // screen being torn down.
        if (!isFinishing())
            Glide.with(LiveRankActivity.this).load(user.getProfileImage())
                    .error(R.drawable.ic_users)
                    .into(imageView);
        AndroidUtils.setText(this, R.id.tv_liveMine_userName, user.getFirstName());
        // Name and photo always come from the user object. Points and rank change only when the
        // user's entry is in the list; otherwise the previous text stays.
        if (mineRankModel != null) {
            rank = mineRankModel.getRank();
            AndroidUtils.setText(this, R.id.tv_liveMine_points, mineRankModel.getScore()+"");
            AndroidUtils.setText(this, R.id.tv_liveMine_rank, "" +  mineRankModel.getRank());
        }
    }

    /**
     * Matches by user id, ignoring case; the first match wins, and null means the user is not in
     * the fetched list.
     */
    RankModel getMineRankModel(List<RankModel> liveRankModelList) {
        for (RankModel rankModel : liveRankModelList) {
            if (user.getId().equalsIgnoreCase(rankModel.getUser().getId())) {
                return rankModel;
            }
        }
        return null;
    }

    void notifyRecycler() {
        // The adapter and layout manager are set up only once, on the first successful load; later
        // loads only notify.
        if (liveRankAdapter == null) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            liveRankAdapter = new LiveRankAdapter(this, liveRankList);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(liveRankAdapter);
        }
        liveRankAdapter.notifyDataSetChanged();
    }

    public void onClickReload(View view) {
        // Only the played branch makes the no-rank layout INVISIBLE, so reloading is limited to
        // users who have ranks to show.
        if (findViewById(R.id.layout_noLiveRank).getVisibility() == View.INVISIBLE) {
            loadLiveRankData();
        }
    }

    /**
     * Both dialog methods create the dialog on first use, so either may be called first.
     */
    public void hideProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.hideProgressDialog();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.showProgressDialog("Please Wait...");
    }

    public void openUpcomingScreen(View view) {
        // Sets the application-wide upcoming flag before finishing, so it is already set when the
        // previous screen resumes.
        CricApplication.getCricApplication().upcoming = true;
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The match is stored before super so it is part of the saved bundle.
        outState.putParcelable("match_parce", match);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNativeInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ad_container);
        // The loaded ad is placed into ad_container; this only happens after onResume requested
        // it.
        AdMobController.displayBannerAd(this, nativeAppInstallAd, layout);
    }
}
