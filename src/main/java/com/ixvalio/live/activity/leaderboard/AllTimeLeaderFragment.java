/*
 * Loads the all-time ranking from the server, keeps only leaders whose money is not zero, and
 * shows them in a list along with a separate card for the signed-in user. onCreateView starts the
 * request and hides the card. On success the shared list is rewritten in place, then the card is
 * updated, then the adapter is built or refreshed. Failures show a toast or a no-internet dialog
 * and leave the current list as it was.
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

public class AllTimeLeaderFragment extends Fragment {
    /**
     * Shared with AllTimeAdapter by reference. It is cleared and refilled on each successful load.
     */
    List<RankModel> allTimeLeadersList = new ArrayList<>();
    private AllTimeAdapter allTimeAdapter;
    View rootView;
    /**
     * The entry matching the signed-in user, or null when the last load did not contain them.
     */
    private RankModel ownRankModel;

    public static AllTimeLeaderFragment newInstance() {
        return new AllTimeLeaderFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        loadAllTimeBoard();


        // The own card stays hidden until setOwnPerformanceCard finds the user in a loaded list.
        rootView.findViewById(R.id.rl_LeadersList).setVisibility(View.INVISIBLE);
        return rootView;
    }

    private void allTimeRecycler() {
        // The adapter is created on the first successful load into each new view. It holds
        // allTimeLeadersList itself, so later loads only need the notify.
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_leaderboard);
        if (null == recyclerView.getAdapter()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            allTimeAdapter = new AllTimeAdapter(getActivity(), allTimeLeadersList);
            recyclerView.setAdapter(allTimeAdapter);
        }
        allTimeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadAllTimeBoard() {
        MatchService service = ApiClient.get("https://api.quizhost.example/api/v1/").create(MatchService.class);
        Call<List<RankModel>> apiCall = service.getAllTimeRank();
        apiCall.enqueue(new Callback<List<RankModel>>() {
            @Override
            public void success(Response<List<RankModel>> response) {
                List<RankModel> rankModelList = response.body();
                // Leaders who earned nothing are not shown
                List<RankModel> removeList = new ArrayList<>();
                // Entries with money 50, 0 and 30 leave two rows, 50 and 30, in their original
                // order.
                for (RankModel element : rankModelList) {
                    if (element.getMoney() == 0) {
                        removeList.add(element);
                    }
                }
                rankModelList.removeAll(removeList);
                // Refilling in place, rather than assigning a new list, keeps the adapter's
                // reference to this list valid.
                allTimeLeadersList.clear();
                allTimeLeadersList.addAll(rankModelList);
                // Reads allTimeLeadersList, so it must run after the refill above.
                setOwnPerformanceCard();
                refreshAdapter();
            }

            @Override
            public void failure(String errorStr, int code) {
                // HTTP 204 means no content, so it passes quietly and the previous rows stay on
                // screen.
                if (code != 204) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.TOAST_SOME_THING_WRONG), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                // Any exception from building or showing the dialog is ignored.
                try {
                    new DialogNoInternet(getActivity()).show();
                } catch (Exception ignore) {
                }

            }
        });


    }

    private void refreshAdapter() {
        allTimeRecycler();
    }

    /**
     * Finds the signed-in user in the filtered list by case-insensitive id. The loop does not stop
     * at a match, so with duplicates the last one wins. Name and picture come from the app user,
     * while score and money come from the matching entry. A user whose money was 0 was filtered
     * out, so their card is hidden with GONE. Any exception leaves the card as it was.
     */
    private void setOwnPerformanceCard() {


        try {
            User user = CricApplication.getCricApplication().getAppUser();
            ownRankModel = null;
            for (RankModel rankModel : allTimeLeadersList) {
                if (rankModel.getUser().getId().equalsIgnoreCase(user.getId())) {
                    this.ownRankModel = rankModel;
                }
            }
            if (ownRankModel != null) {
                rootView.findViewById(R.id.rl_LeadersList).setVisibility(View.VISIBLE);
                // Glide is skipped while the activity is finishing, but the text fields are still
                // set.
                if (!getActivity().isFinishing()) {
                    Glide.with(getActivity()).load(user.getProfileImage()).error(R.drawable.ic_users).into((ImageView) rootView.findViewById(R.id.ci_Leaders_profileMain));

                }
                ((TextView) rootView.findViewById(R.id.tv_Leaders_nameMain)).setText(user.getFirstName());
                ((TextView) rootView.findViewById(R.id.tv_Leaders_pointsMain)).setText(ownRankModel.getScore() + " " + getString(R.string.points));
                ((TextView) (rootView.findViewById(R.id.tv_Leaders_amountMain))).setText(getString(R.string.Rs)+ownRankModel.getMoney());
            } else {
                rootView.findViewById(R.id.rl_LeadersList).setVisibility(View.GONE);
            }
        } catch (Exception ignore) {
        }

    }


}
