/*
 * Shows finished matches grouped by sport, with the sport the host activity has selected placed
 * first. On each resume, onLoaded reads resultMatches and appMatchType from the hosting
 * MatchActivity. sortListMatchTab then buckets the matches by sport through setHashMap, sorts each
 * bucket newest first behind a header row, and joins the buckets, and the result is copied into
 * matchList before the adapter is told to redraw. The grouping is stored in the application-wide
 * CricApplication.temporaryResultList, which setHashMap clears and refills whenever the input is
 * non-empty. Tapping a row logs an analytics event and opens ResultActivity with the tapped Match.
 */
package com.ixvalio.live.activity.match.dashboardFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.adapter.AdapterListener;
import com.ixvalio.live.activity.match.adapter.ResultAdapter;
import com.ixvalio.live.activity.results.ResultActivity;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Match.AppMatchType;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Show Completed Matches
 */

public class ResultFragment extends Fragment implements AdapterListener {
    /**
     * Rows for the recycler. onLoaded clears and refills this same list object rather than
     * assigning a new one, and it is the list passed to ResultAdapter in initRecycler.
     */
    List<Match> matchList = new ArrayList<>();
    /**
     * Inflated view kept so that initRecycler and onLoaded can look up the recycler, the
     * empty-state layout and its message after onCreateView returns; it is null until onCreateView
     * runs.
     */
    View rootView;
    /**
     * Null until initRecycler runs from onCreateView; onLoaded treats that null as the sign that
     * the views do not exist yet and does nothing.
     */
    private ResultAdapter adapter;
    /**
     * Obtained in onCreateView and used only by onAdapterClick to log the Check_Winners event.
     */
    private FirebaseAnalytics firebaseAnalytics;

    public static ResultFragment newInstance() {
        return new ResultFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the fragment_match layout; the dashboard tag line it contains is hidden on this
        // results tab.
        rootView = inflater.inflate(R.layout.fragment_match, container, false);
        rootView.findViewById(R.id.tv_dashboardTagLine).setVisibility(View.GONE);
        // Set before initRecycler, so it exists before any row can be tapped.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        initRecycler();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, not only at creation, picks up whatever resultMatches the activity holds
        // each time the fragment comes back into view.
        onLoaded();
    }

    /**
     * Attaches a vertical LinearLayoutManager and a ResultAdapter over matchList. It reads
     * rootView, so it only works after onCreateView has inflated it.
     */
    public void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Passing this fragment as the AdapterListener routes row clicks to onAdapterClick and
        // onViewClick.
        adapter = new ResultAdapter(getActivity(), matchList,
                this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Logs the Check_Winners analytics event and opens ResultActivity for the tapped row. The
     * object must be a Match, or the cast throws ClassCastException.
     */
    @Override
    public void onAdapterClick(Object object) {
        Events.sendFirebaseEvent(firebaseAnalytics, "Check_Winners");
        final Intent intent = new Intent(getActivity(), ResultActivity.class);
        intent.putExtra("match_parce", (Match) object);
        startActivity(intent);
    }

    @Override
    public void onViewClick(int viewID, Object object) {

    }

    /**
     * Rebuilds the visible list from the host activity and toggles the empty-state panel. It does
     * nothing before initRecycler has created the adapter, which also guarantees that rootView is
     * set whenever the body runs.
     */
    public void onLoaded() {

        if (adapter != null) {
            matchList.clear();
            List<Match> tempMatchList = new ArrayList<>();
            // The host must be a MatchActivity, or these casts throw ClassCastException.
            // resultMatches must be non-null, because sortListMatchTab calls size() on it.
            tempMatchList = ((MatchActivity) getActivity()).resultMatches;
            AppMatchType appMatchType = ((MatchActivity) getActivity()).appMatchType;
            // matchList receives the Match objects held in the shared grouping, header rows
            // included. Example: three distinct cricket results and two football results give
            // seven rows, two of them headers.
            matchList.addAll(sortListMatchTab(tempMatchList, appMatchType));
            adapter.notifyDataSetChanged();
            // Empty only when the input was empty or appMatchType matched none of the five
            // branches. The panel then shows the noResultMatch message, and a later load that
            // yields rows hides it again.
            if (matchList.size() == 0) {
                rootView.findViewById(R.id.layoutNoMatch).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_noMatch)).setText(getString(R.string.noResultMatch));
            } else {
                rootView.findViewById(R.id.layoutNoMatch).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns all matches grouped by sport. The selected sport comes first, and the rest follow in
     * the fixed cycle Cricket, Football, Tennis, Kabaddi, F1, wrapping around; for example, with
     * TENNIS selected the order is Tennis, Kabaddi, F1, Cricket, Football. Sports with no matches
     * are skipped. Within each sport the header comes first and matches run from the newest start
     * date.
     */
    private ArrayList<Match> sortListMatchTab(List<Match> tempMatchList, AppMatchType appMatchType) {

        // Starts empty, so a call that reaches no branch returns nothing; each branch replaces it
        // with the shared map from setHashMap.
        HashMap<AppMatchType, ArrayList<Match>> hashMap = new HashMap<>();

        ArrayList<Match> returnedList = new ArrayList<>();

        // Empty input returns an empty list and leaves the shared map untouched. A null
        // appMatchType throws at the equals calls below.
        if (tempMatchList.size() > 0) {

            // Order for CRICKET: Cricket, Football, Tennis, Kabaddi, F1. The selected sport is
            // fetched into tempList and null-checked directly; each of the others is checked with
            // get before it is fetched.
            if (appMatchType.equals(AppMatchType.CRICKET)) {
                // Every branch first refills the application-wide map with the new matches.
                hashMap = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                ArrayList<Match> tempList = new ArrayList<>();
                tempList = hashMap.get(AppMatchType.CRICKET);
                if (tempList != null) {
                    // Sorting ascending and then reversing gives newest first. Example: a header
                    // with no date and matches at times 100 and 300 sort to [100, 300, header] and
                    // reverse to [header, 300, 100]. Both calls change, in place, the list stored
                    // in the shared map.
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                // Each further sport is appended only when setHashMap created a list for it, that
                // is, when at least one input match had that type.
                if (hashMap.get(AppMatchType.FOOTBALL) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.FOOTBALL);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.TENNIS) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.TENNIS);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.KABADDI) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.KABADDI);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.F1) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.F1);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
            } else if (appMatchType.equals(AppMatchType.FOOTBALL)) {
                hashMap = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                ArrayList<Match> tempList = new ArrayList<>();
                // Order for FOOTBALL: Football, Tennis, Kabaddi, F1, Cricket.
                tempList = hashMap.get(AppMatchType.FOOTBALL);
                if (tempList != null) {
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.TENNIS) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.TENNIS);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.KABADDI) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.KABADDI);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.F1) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.F1);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.CRICKET) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.CRICKET);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }

            } else if (appMatchType.equals(AppMatchType.TENNIS)) {
                hashMap = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                ArrayList<Match> tempList = new ArrayList<>();
                // Order for TENNIS: Tennis, Kabaddi, F1, Cricket, Football.
                tempList = hashMap.get(AppMatchType.TENNIS);
                if (tempList != null) {
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.KABADDI) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.KABADDI);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.F1) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.F1);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.CRICKET) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.CRICKET);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.FOOTBALL) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.FOOTBALL);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
            } else if (appMatchType.equals(AppMatchType.KABADDI)) {
                hashMap = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                ArrayList<Match> tempList = new ArrayList<>();
                // Order for KABADDI: Kabaddi, F1, Cricket, Football, Tennis.
                tempList = hashMap.get(AppMatchType.KABADDI);
                if (tempList != null) {
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.F1) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.F1);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.CRICKET) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.CRICKET);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.FOOTBALL) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.FOOTBALL);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.TENNIS) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.TENNIS);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
            } else if (appMatchType.equals(AppMatchType.F1)) {
                hashMap = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                ArrayList<Match> tempList = new ArrayList<>();
                // Order for F1: F1, Cricket, Football, Tennis, Kabaddi.
                tempList = hashMap.get(AppMatchType.F1);
                if (tempList != null) {
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.CRICKET) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.CRICKET);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.FOOTBALL) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.FOOTBALL);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.TENNIS) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.TENNIS);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
                if (hashMap.get(AppMatchType.KABADDI) != null) {
                    tempList = new ArrayList<>();
                    tempList = hashMap.get(AppMatchType.KABADDI);
                    Collections.sort(tempList, new CustomComparator());
                    Collections.reverse(tempList);
                    returnedList.addAll(tempList);
                }
            }

        }
        // Empty when the input is empty or when appMatchType is not one of the five sports handled
        // above. In the second case setHashMap is not called, so the shared map keeps its previous
        // grouping.
        return returnedList;
    }

    /**
     * Refills CricApplication.temporaryResultList by sport from the given matches and returns that
     * same shared map, not a copy. Matches whose type is none of the five sports are ignored.
     */
    private HashMap<AppMatchType, ArrayList<Match>> setHashMap(List<Match> tempMatchList) {
        // Clearing first means buckets from a previous load never mix with this one. Because the
        // returned map is this shared object, any other reader of temporaryResultList sees the new
        // grouping and the in-place sorts done by sortListMatchTab.
        CricApplication.temporaryResultList.clear();
        for (int i = 0; i < tempMatchList.size(); i++) {
            // Reset for each input match; it ends true only when the duplicate scan finds a kept
            // match with the same id.
            boolean listadded = false;
            // getAppMatchType() must be non-null here, because equals is called on it.
            if (tempMatchList.get(i).getAppMatchType().equals(AppMatchType.CRICKET)) {
                ArrayList<Match> tempList = CricApplication.temporaryResultList.get(AppMatchType.CRICKET);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                // Duplicate check by id against everything already kept for this sport.
                for (int index = 0; index < tempList.size(); index++) {
                    // Ids are compared with ==, and the placeholder header is part of the scanned
                    // list too. Example: input cricket ids 5, 7, 5 yield [placeholder, 5, 7], and
                    // the second 5 is skipped.
                    if (tempList.get(index).getId() == tempMatchList.get(i).getId()) {
                        listadded = true;
                        break;
                    } else {
                        listadded = false;
                    }

                }
                // When a sport's list is first created, a placeholder Match carrying only the
                // sport name goes in ahead of the real matches. Example: cricket results with ids
                // 5 and 7 give [placeholder, 5, 7].
                if (!listadded) {
                    if (tempList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Cricket");
                        tempList.add(match);
                    }
                }
                if (!listadded) {
                    tempList.add(tempMatchList.get(i));
                }
                // Putting the list back is what stores a newly created list; for an existing list
                // it re-puts the same object.
                CricApplication.temporaryResultList.put(AppMatchType.CRICKET, tempList);
            } else if (tempMatchList.get(i).getAppMatchType().equals(AppMatchType.FOOTBALL)) {
                // Football, Tennis, Kabaddi and F1 repeat the cricket steps, each with its own key
                // and header name.
                ArrayList<Match> tempList = CricApplication.temporaryResultList.get(AppMatchType.FOOTBALL);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                for (int index = 0; index < tempList.size(); index++) {
                    if (tempList.get(index).getId() == tempMatchList.get(i).getId()) {
                        listadded = true;
                        break;
                    } else {
                        listadded = false;
                    }

                }
                if (!listadded) {
                    if (tempList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Football");
                        tempList.add(match);
                    }
                }
                if (!listadded) {
                    tempList.add(tempMatchList.get(i));
                }
                CricApplication.temporaryResultList.put(AppMatchType.FOOTBALL, tempList);
            } else if (tempMatchList.get(i).getAppMatchType().equals(AppMatchType.TENNIS)) {
                ArrayList<Match> tempList = CricApplication.temporaryResultList.get(AppMatchType.TENNIS);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                for (int index = 0; index < tempList.size(); index++) {
                    if (tempList.get(index).getId() == tempMatchList.get(i).getId()) {
                        listadded = true;
                        break;
                    } else {
                        listadded = false;
                    }

                }
                if (!listadded) {
                    if (tempList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Tennis");
                        tempList.add(match);
                    }
                }
                if (!listadded) {
                    tempList.add(tempMatchList.get(i));
                }
                CricApplication.temporaryResultList.put(AppMatchType.TENNIS, tempList);
            } else if (tempMatchList.get(i).getAppMatchType().equals(AppMatchType.KABADDI)) {
                ArrayList<Match> tempList = CricApplication.temporaryResultList.get(AppMatchType.KABADDI);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                for (int index = 0; index < tempList.size(); index++) {
                    if (tempList.get(index).getId() == tempMatchList.get(i).getId()) {
                        listadded = true;
                        break;
                    } else {
                        listadded = false;
                    }

                }
                if (!listadded) {
                    if (tempList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Kabaddi");
                        tempList.add(match);
                    }
                }
                if (!listadded) {
                    tempList.add(tempMatchList.get(i));
                }
                CricApplication.temporaryResultList.put(AppMatchType.KABADDI, tempList);
            } else if (tempMatchList.get(i).getAppMatchType().equals(AppMatchType.F1)) {
                ArrayList<Match> tempList = CricApplication.temporaryResultList.get(AppMatchType.F1);
                if (tempList == null) {
                    tempList = new ArrayList<>();
                }
                for (int index = 0; index < tempList.size(); index++) {
                    if (tempList.get(index).getId() == tempMatchList.get(i).getId()) {
                        listadded = true;
                        break;
                    } else {
                        listadded = false;
                    }

                }
                if (!listadded) {
                    if (tempList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("F1");
                        tempList.add(match);
                    }
                }
                if (!listadded) {
                    tempList.add(tempMatchList.get(i));
                }
                CricApplication.temporaryResultList.put(AppMatchType.F1, tempList);
            }

        }
        // Returns the shared map itself, so the lists that sortListMatchTab sorts and reverses are
        // the ones stored application-wide.
        return CricApplication.temporaryResultList;
    }


    /**
     * Orders matches ascending by start time, with dateless matches after dated ones;
     * sortListMatchTab reverses each sorted list to get newest first. A new instance is created
     * for every sort call.
     */
    public class CustomComparator implements Comparator<Match> {

        @Override
        public int compare(Match lhs, Match rhs) {
            // The sport header (no start date) counts as the latest, so the reverse puts it first.
            // With both dates present, the result is -1, 0 or 1 by time.
            int status = lhs.getStartDate() == null ? (rhs.getStartDate() == null ? 0 : 1) : (rhs.getStartDate() == null ? -1 : 1);
            // Only this step compares getTime(), so when the left date is later, the status of 1
            // set above stands. Example: lhs 300 against rhs 100 gives 1, and lhs 100 against rhs
            // 300 gives -1.
            if (lhs.getStartDate() != null && rhs.getStartDate() != null) {
                if (lhs.getStartDate().getTime() < rhs.getStartDate().getTime()) {
                    status = -1;
                } else if (lhs.getStartDate().getTime() == rhs.getStartDate().getTime()) {
                    status = 0;
                }

            }
            // Example: two dateless headers compare as 0, a dateless lhs against a dated rhs gives
            // 1, and the opposite pairing gives -1.
            return status;
        }
    }
}
