/*
 * Loads the recent ranking, drops entries with zero money, and shows the rest in a list along with
 * a card for the signed-in user. onCreateView hides the card and then starts the request. On
 * success the shared list is refilled in place, the card is updated from it, and the adapter is
 * built or notified. Errors show a toast, except for HTTP 204, or a no-internet dialog, and leave
 * the list unchanged.
 */
package com.ixvalio.live.activity.leaderboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.RankModel;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TodaysLeaderFragment extends Fragment {

    View rootView;
    private TodayAdapter todayAdapter;
    /**
     * The same list object that TodayAdapter reads. It is only cleared and refilled, never
     * replaced.
     */
    List<RankModel> todayLeadersList = new ArrayList<>();
    private RankModel ownRankModel;


    public static TodaysLeaderFragment newInstance() {
        return new TodaysLeaderFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);

        // Hidden before the request starts, so the card appears only once the user is found in a
        // loaded list.
        rootView.findViewById(R.id.rl_LeadersList).setVisibility(View.INVISIBLE);
        loadTodayBoard();

        return rootView;
    }

    public void todayRecycler() {

        // The adapter is created on the first successful load into each new view and holds
        // todayLeadersList itself, so later loads only notify.
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_leaderboard);
        if (null == recyclerView.getAdapter()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            todayAdapter = new TodayAdapter(getActivity(), todayLeadersList);
            recyclerView.setAdapter(todayAdapter);
        }
        todayAdapter.notifyDataSetChanged();


    }


    @Override
    public void onResume() {
        super.onResume();
    }


    public void loadTodayBoard() {
        MatchService service = ApiClient.get("https://api.quizhost.example/api/v1/").create(MatchService.class);
        Call<List<RankModel>> apiCall = service.getRecentRank();
        apiCall.enqueue(new Callback<List<RankModel>>() {
            @Override
            public void success(Response<List<RankModel>> response) {
                List<RankModel> rankModelList = response.body();
                // Leaders who earned nothing are not shown
                List<RankModel> removeList = new ArrayList<>();
                // Entries with money 0 are gathered first and removed after the loop, since
                // removing from a standard list inside a for-each over it fails. Entries with
                // money 40, 0 and 0 leave one row.
                for (RankModel element : rankModelList) {
                    if (element.getMoney() == 0) {
                        removeList.add(element);
                    }
                }
                rankModelList.removeAll(removeList);
                // Refilling in place keeps the adapter's reference to this list valid.
                todayLeadersList.clear();
                todayLeadersList.addAll(rankModelList);
                // Reads todayLeadersList, so it must come after the refill.
                setOwnPerformanceCard();
                refreshAdapter();
            }

            @Override
            public void failure(String errorStr, int code) {
                // 204 is HTTP No Content, so no toast is shown and the old rows remain.
                if (code != 204) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.TOAST_SOME_THING_WRONG), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onNetworkFail(String errorMessage) {
                new DialogNoInternet(getActivity()).show();
            }
        });


    }

    private void refreshAdapter() {


        todayRecycler();
    }

    /**
     * Searches the filtered list for the signed-in user by case-insensitive id, keeping the last
     * match, and fills in the card's points, picture and name. This tab's card sets no money
     * amount. A user whose money was 0 was filtered out, so the card is hidden with GONE. Any
     * exception is swallowed and the card keeps its earlier state.
     */
    private void setOwnPerformanceCard() {

        try {
            User user = CricApplication.getCricApplication().getAppUser();
            ownRankModel = null;
            for (RankModel rankModel : todayLeadersList) {
                if (rankModel.getUser().getId().equalsIgnoreCase(user.getId())) {
                    this.ownRankModel = rankModel;
                }
            }
            if (ownRankModel != null) {
                rootView.findViewById(R.id.rl_LeadersList).setVisibility(View.VISIBLE);
                ((TextView) (rootView.findViewById(R.id.tv_Leaders_pointsMain))).setText(ownRankModel.getScore() + " " + getString(R.string.points));
                // The picture is skipped while the activity is finishing, but the name is still
                // set.
                if (!getActivity().isFinishing()) {
                    Glide.with(getActivity()).load(user.getProfileImage()).error(R.drawable.ic_users).into((ImageView) (rootView.findViewById(R.id.ci_Leaders_profileMain)));

                }
                ((TextView) rootView.findViewById(R.id.tv_Leaders_nameMain)).setText(user.getFirstName());



            } else {
                rootView.findViewById(R.id.rl_LeadersList).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }


    }


}
