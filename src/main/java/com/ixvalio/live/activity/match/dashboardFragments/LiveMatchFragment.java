/*
 * Shows the live matches held by the hosting MatchActivity in a RecyclerView, grouped by sport,
 * and rebuilds that list whenever a score-refresh broadcast arrives. While the fragment is resumed
 * it registers the broadcast receiver and binds LiveScoreService; both are released in onPause.
 * onLoaded is the single refresh path: it reorders the activity's matches with sortListMatchTab,
 * attaches scores, notifies the adapter and toggles the empty-state layout. Grouping goes through
 * setHashMap, which writes into the static CricApplication.temporaryLiveList, so that shared map
 * is rebuilt on every refresh. Taps on a row or its join button open LiveGameActivity for that
 * match.
 */
package com.ixvalio.live.activity.match.dashboardFragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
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
import com.ixvalio.live.activity.liveMatch.LiveGameActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.adapter.AdapterListener;
import com.ixvalio.live.activity.match.adapter.LiveMatchAdapter;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.services.LiveScoreService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LiveMatchFragment extends Fragment implements AdapterListener {

    /**
     * Set in onCreateView; initRecycler and onLoaded both look up child views through it, so they
     * must run after inflation.
     */
    View rootView;
    /**
     * The one list instance given to the adapter in initRecycler. onLoaded clears and refills it
     * in place, so the reference the adapter received stays the same.
     */
    List<Match> matchList = new ArrayList<>();
    /**
     * Stays null until initRecycler runs; onLoaded uses this null check to skip refreshes that
     * arrive before the view exists.
     */
    private LiveMatchAdapter adapter;
    /**
     * Assigned in onResume, so the click handlers log through whatever instance the last resume
     * fetched.
     */
    private FirebaseAnalytics analytics;
    /**
     * Registered in onResume and unregistered in onPause, so refreshes only reach the list while
     * the fragment is resumed.
     */
    BroadcastReceiver scoreUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Repeats the action check of the IntentFilter used at registration; any other action
            // is ignored.
            if (intent.getAction().equalsIgnoreCase("com.ixvalio.live.ScoreRefresh")) {
                onLoaded();
            }
        }
    };

    /**
     * Bound while the fragment is resumed: the service fetches the scores and sends the broadcast
     * above.
     */
    ServiceConnection scoreConnection = new ServiceConnection() {
        // Each bind that connects asks the service for one score update; the refreshed data then
        // comes back through the broadcast receiver.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((LiveScoreService.LocalBinder) service).getService().updateMatchScore();
        }

        // Nothing to release here; the receiver stays registered until onPause.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Takes no arguments; all data comes from the hosting activity when onLoaded runs.
     */
    public static LiveMatchFragment newInstance() {
        return new LiveMatchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only builds the view and the adapter; the first data load happens in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_match, container, false);
        // The shared fragment_match layout has a tag line that this screen hides.
        rootView.findViewById(R.id.tv_dashboardTagLine).setVisibility(View.GONE);
        // Must follow the inflate above, because initRecycler reads rootView.
        initRecycler();
        return rootView;
    }

    /**
     * Creating the adapter here is what lets onLoaded start working, since onLoaded does nothing
     * while adapter is null.
     */
    public void initRecycler() {

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reports row taps back to this fragment through the AdapterListener callbacks
        // below.
        adapter = new LiveMatchAdapter(getActivity(), matchList, this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * A tap on a whole row opens the live game screen for that match. The Match is passed under
     * the "match_parce" extra, the same key the join button uses.
     */
    @Override
    public void onAdapterClick(Object object) {
        // Uses the analytics field set in onResume.
        Events.sendFirebaseEvent(analytics,"Play_Now_Live");
        Intent intent = new Intent(getActivity(), LiveGameActivity.class);
        intent.putExtra("match_parce", (Match) object);
        startActivity(intent);

    }

    /**
     * Handles clicks on views inside a row; the object is the Match of that row.
     */
    @Override
    public void onViewClick(int viewID, Object object) {
        // View ids other than the two cases below are ignored.
        switch (viewID) {
            // Does the same as onAdapterClick but logs a different event name.
            case R.id.btn_JoinNow:
                Events.sendFirebaseEvent(analytics,"Joined");
                Intent intent = new Intent(getActivity(), LiveGameActivity.class);
                intent.putExtra("match_parce", (Match) object);
                startActivity(intent);
                break;

            // Leaves the action to the hosting activity; this cast throws if the fragment is
            // hosted by any activity other than MatchActivity.
            case R.id.tv_knowMore:
                ((MatchActivity) getActivity()).knowMore((Match) object);
                break;
        }
    }

    /**
     * Order matters here: the list is filled at once from data the activity already has, and only
     * then are the live updates hooked up.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Fetched again on each resume from the application context.
        analytics = FirebaseAnalytics.getInstance(CricApplication.getCricApplication());
        // Shows current data before the service delivers fresher scores.
        onLoaded();
        // Any exception from registering or binding is swallowed, and the fragment then simply
        // shows the data loaded above.
        try {
            getActivity().registerReceiver(scoreUpdateReceiver, new IntentFilter("com.ixvalio.live.ScoreRefresh"));
            // BIND_AUTO_CREATE starts the service if needed. The connection callback then asks for
            // a score update, which in turn causes the broadcast that calls onLoaded again.
            getActivity().bindService(new Intent(getActivity(), LiveScoreService.class), scoreConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception e) {
        }

    }

    /**
     * Undoes onResume so no broadcast or service callback reaches a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver and unbindService throw IllegalArgumentException when the receiver or
        // connection is not registered, for example if onResume's try failed. The catch swallows
        // that, and the unbind is then skipped as well.
        try {
            getActivity().unregisterReceiver(scoreUpdateReceiver);
            getActivity().unbindService(scoreConnection);

        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the displayed list from MatchActivity.liveMatches. It is called from onResume and
     * from the score broadcast.
     */
    public void onLoaded() {
        try {
            // Locks on the fragment, so two callers never clear and refill matchList at the same
            // time.
            synchronized (this) {
                // Refreshes that arrive before onCreateView has built the adapter are dropped.
                if (adapter != null) {
                    // Clearing first keeps each refresh a full replacement, so matches that are no
                    // longer live disappear.
                    matchList.clear();

                    // The selected sport from MatchActivity.appMatchType decides which group comes
                    // first. A null appMatchType or a non-MatchActivity host throws, and the catch
                    // below then abandons the update after the clear.
                    matchList.addAll(sortListMatchTab(((MatchActivity) getActivity()).liveMatches, ((MatchActivity) getActivity()).appMatchType));
                    for (Match m : matchList) {
                        // Entries with id 0 get no score attached; every other entry gets its
                        // score from the application.
                        if (m.getId() != 0) {
                            m.addMatchScore(CricApplication.getCricApplication());
                        }
                    }

                    // Notify after the list is complete, so the adapter never draws a half-built
                    // list.
                    adapter.notifyDataSetChanged();
                    // An empty result shows the "no live match" panel; otherwise that panel is
                    // hidden again, in case an earlier refresh showed it.
                    if (matchList.size() == 0) {
                        rootView.findViewById(R.id.layoutNoMatch).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.tv_noMatch)).setText(getString(R.string.noLiveMatch));
                    } else {
                        rootView.findViewById(R.id.layoutNoMatch).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the list keeps whatever state it had reached.
            e.printStackTrace();
        }
    }

    /**
     * Returns the matches grouped by sport, each group sorted by start date. The groups are
     * rotated from the fixed cycle Cricket, Football, Tennis, Kabaddi, F1 so that the selected
     * sport comes first. Example: with cricket ids 5 and 7, football id 9 and FOOTBALL selected,
     * the result is the football group (header, 9) followed by the cricket group (header, 5, 7).
     * An empty input, or a type outside these five, gives an empty list.
     */
    private ArrayList<Match> sortListMatchTab(List<Match> tempMatchList, Match.AppMatchType appMatchType) {
        // Replaced by the map returned from setHashMap. That map is the shared
        // CricApplication.temporaryLiveList, so the sorts below reorder the lists stored in that
        // static map too.
        HashMap<Match.AppMatchType, ArrayList<Match>> listHashMap = new HashMap<>();
        ArrayList<Match> sortedMatches = new ArrayList<>();
        ArrayList<Match> matchArrayList = new ArrayList<>();
        ArrayList<Match> matchKabaddiArrayList = new ArrayList<>();
        ArrayList<Match> matchTennisArrayList = new ArrayList<>();
        ArrayList<Match> matchFootballArrayList = new ArrayList<>();
        ArrayList<Match> matchCricketArrayList = new ArrayList<>();
        ArrayList<Match> matchf1ArrayList = new ArrayList<>();

        // An empty input skips grouping entirely, so temporaryLiveList keeps whatever an earlier
        // call left there.
        if (tempMatchList.size() > 0) {
            // Cricket first, then Football, Tennis, Kabaddi, F1.
            if (appMatchType.equals(Match.AppMatchType.CRICKET)) {
                listHashMap.clear();
                // Groups the matches by sport and adds a header entry in front of each group.
                listHashMap = setHashMap(tempMatchList);
                Log.d("listadded","lastadded");

                matchArrayList = new ArrayList<>();
                // get returns null when no match of that sport exists, which the null check below
                // handles.
                matchArrayList = listHashMap.get(Match.AppMatchType.CRICKET);

                if (matchArrayList != null) {
                    // Sorts by start date within the group only; the group order comes from the
                    // order of the addAll calls.
                    Collections.sort(matchArrayList, new CustomComparator());
                    sortedMatches.addAll(matchArrayList);

                }

                // Every other sport is appended only when the map holds a list for it.
                if (listHashMap.get(Match.AppMatchType.FOOTBALL) != null) {
                    matchFootballArrayList = new ArrayList<>();
                    matchFootballArrayList = listHashMap.get(Match.AppMatchType.FOOTBALL);
                    Collections.sort(matchFootballArrayList, new CustomComparator());
                    sortedMatches.addAll(matchFootballArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.TENNIS) != null) {
                    matchTennisArrayList = new ArrayList<>();
                    matchTennisArrayList = listHashMap.get(Match.AppMatchType.TENNIS);
                    Collections.sort(matchTennisArrayList, new CustomComparator());
                    sortedMatches.addAll(matchTennisArrayList);

                }
                if (listHashMap.get(Match.AppMatchType.KABADDI) != null) {
                    matchKabaddiArrayList = new ArrayList<>();
                    matchKabaddiArrayList = listHashMap.get(Match.AppMatchType.KABADDI);
                    Collections.sort(matchKabaddiArrayList, new CustomComparator());
                    sortedMatches.addAll(matchKabaddiArrayList);

                }
                if (listHashMap.get(Match.AppMatchType.F1) != null) {
                    matchf1ArrayList = new ArrayList<>();
                    matchf1ArrayList = listHashMap.get(Match.AppMatchType.F1);
                    Collections.sort(matchf1ArrayList, new CustomComparator());
                    sortedMatches.addAll(matchf1ArrayList);

                }

            } else if (appMatchType.equals(Match.AppMatchType.FOOTBALL)) {


                // Football first, then Tennis, Kabaddi, F1 and Cricket last.
                listHashMap.clear();
                listHashMap = setHashMap(tempMatchList);
                Log.d("listadded","lastadded");
                matchArrayList = new ArrayList<>();
                matchArrayList = listHashMap.get(Match.AppMatchType.FOOTBALL);
                if (matchArrayList != null) {
                    Collections.sort(matchArrayList, new CustomComparator());
                    sortedMatches.addAll(matchArrayList);
                }

                if (listHashMap.get(Match.AppMatchType.TENNIS) != null) {
                    matchTennisArrayList = new ArrayList<>();
                    matchTennisArrayList = listHashMap.get(Match.AppMatchType.TENNIS);
                    Collections.sort(matchTennisArrayList, new CustomComparator());
                    sortedMatches.addAll(matchTennisArrayList);

                }
                if (listHashMap.get(Match.AppMatchType.KABADDI) != null) {
                    matchKabaddiArrayList = new ArrayList<>();
                    matchKabaddiArrayList = listHashMap.get(Match.AppMatchType.KABADDI);
                    Collections.sort(matchKabaddiArrayList, new CustomComparator());
                    sortedMatches.addAll(matchKabaddiArrayList);

                }
                if (listHashMap.get(Match.AppMatchType.F1) != null) {
                    matchf1ArrayList = new ArrayList<>();
                    matchf1ArrayList = listHashMap.get(Match.AppMatchType.F1);
                    Collections.sort(matchf1ArrayList, new CustomComparator());
                    sortedMatches.addAll(matchf1ArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.CRICKET) != null) {
                    matchCricketArrayList = new ArrayList<>();
                    matchCricketArrayList = listHashMap.get(Match.AppMatchType.CRICKET);
                    Collections.sort(matchCricketArrayList, new CustomComparator());
                    sortedMatches.addAll(matchCricketArrayList);

                }


            } else if (appMatchType.equals(Match.AppMatchType.TENNIS)) {


                // Tennis first, then Kabaddi, F1, Cricket, Football.
                listHashMap.clear();
                listHashMap = setHashMap(tempMatchList);
                Log.d("listadded","lastadded");
                matchArrayList = new ArrayList<>();
                matchArrayList = listHashMap.get(Match.AppMatchType.TENNIS);

                if (matchArrayList != null) {
                    Collections.sort(matchArrayList, new CustomComparator());
                    sortedMatches.addAll(matchArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.KABADDI) != null) {
                    matchKabaddiArrayList = new ArrayList<>();
                    matchKabaddiArrayList = listHashMap.get(Match.AppMatchType.KABADDI);
                    Collections.sort(matchKabaddiArrayList, new CustomComparator());
                    sortedMatches.addAll(matchKabaddiArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.F1) != null) {
                    matchf1ArrayList = new ArrayList<>();
                    matchf1ArrayList = listHashMap.get(Match.AppMatchType.F1);
                    Collections.sort(matchf1ArrayList, new CustomComparator());
                    sortedMatches.addAll(matchf1ArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.CRICKET) != null) {
                    matchCricketArrayList = new ArrayList<>();
                    matchCricketArrayList = listHashMap.get(Match.AppMatchType.CRICKET);
                    Collections.sort(matchCricketArrayList, new CustomComparator());
                    sortedMatches.addAll(matchCricketArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.FOOTBALL) != null) {
                    matchFootballArrayList = new ArrayList<>();
                    matchFootballArrayList = listHashMap.get(Match.AppMatchType.FOOTBALL);
                    Collections.sort(matchFootballArrayList, new CustomComparator());
                    sortedMatches.addAll(matchFootballArrayList);

                }


            } else if (appMatchType.equals(Match.AppMatchType.KABADDI)) {


                // Kabaddi first, then F1, Cricket, Football, Tennis.
                listHashMap.clear();
                listHashMap = setHashMap(tempMatchList);
                Log.d("listadded","lastadded");

                matchArrayList = new ArrayList<>();
                matchArrayList = listHashMap.get(Match.AppMatchType.KABADDI);

                if (matchArrayList != null) {
                    Collections.sort(matchArrayList, new CustomComparator());
                    sortedMatches.addAll(matchArrayList);

                }


                if (listHashMap.get(Match.AppMatchType.F1) != null) {
                    matchf1ArrayList = new ArrayList<>();
                    matchf1ArrayList = listHashMap.get(Match.AppMatchType.F1);
                    Collections.sort(matchf1ArrayList, new CustomComparator());
                    sortedMatches.addAll(matchf1ArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.CRICKET) != null) {
                    matchCricketArrayList = new ArrayList<>();
                    matchCricketArrayList = listHashMap.get(Match.AppMatchType.CRICKET);
                    Collections.sort(matchCricketArrayList, new CustomComparator());
                    sortedMatches.addAll(matchCricketArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.FOOTBALL) != null) {
                    matchFootballArrayList = new ArrayList<>();
                    matchFootballArrayList = listHashMap.get(Match.AppMatchType.FOOTBALL);
                    Collections.sort(matchFootballArrayList, new CustomComparator());
                    sortedMatches.addAll(matchFootballArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.TENNIS) != null) {
                    matchTennisArrayList = new ArrayList<>();
                    matchTennisArrayList = listHashMap.get(Match.AppMatchType.TENNIS);
                    Collections.sort(matchTennisArrayList, new CustomComparator());
                    sortedMatches.addAll(matchTennisArrayList);

                }


            } else if (appMatchType.equals(Match.AppMatchType.F1)) {

                // F1 first, then Cricket, Football, Tennis, Kabaddi.
                listHashMap.clear();
                listHashMap = setHashMap(tempMatchList);
                Log.d("listadded","lastadded");
                matchArrayList = new ArrayList<>();
                matchArrayList = listHashMap.get(Match.AppMatchType.F1);

                if (matchArrayList != null) {
                    Collections.sort(matchArrayList, new CustomComparator());
                    sortedMatches.addAll(matchArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.CRICKET) != null) {
                    matchCricketArrayList = new ArrayList<>();
                    matchCricketArrayList = listHashMap.get(Match.AppMatchType.CRICKET);
                    Collections.sort(matchCricketArrayList, new CustomComparator());
                    sortedMatches.addAll(matchCricketArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.FOOTBALL) != null) {
                    matchFootballArrayList = new ArrayList<>();
                    matchFootballArrayList = listHashMap.get(Match.AppMatchType.FOOTBALL);
                    Collections.sort(matchFootballArrayList, new CustomComparator());
                    sortedMatches.addAll(matchFootballArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.TENNIS) != null) {
                    matchTennisArrayList = new ArrayList<>();
                    matchTennisArrayList = listHashMap.get(Match.AppMatchType.TENNIS);
                    Collections.sort(matchTennisArrayList, new CustomComparator());
                    sortedMatches.addAll(matchTennisArrayList);

                }

                if (listHashMap.get(Match.AppMatchType.KABADDI) != null) {
                    matchKabaddiArrayList = new ArrayList<>();
                    matchKabaddiArrayList = listHashMap.get(Match.AppMatchType.KABADDI);
                    Collections.sort(matchKabaddiArrayList, new CustomComparator());
                    sortedMatches.addAll(matchKabaddiArrayList);

                }


            }


        }


        // A new list each call; onLoaded copies its entries into the adapter's list.
        return sortedMatches;
    }

    // Groups matches by sport in CricApplication.temporaryLiveList, emptied first; each new sport list starts with a header entry holding only the match type.
    private HashMap<Match.AppMatchType, ArrayList<Match>> setHashMap(List<Match> tempMatchList) {
        // The shared map is emptied on every call, so groups from an earlier refresh never
        // survive.
        CricApplication.temporaryLiveList.clear();
        // This local shadows the matchList field, so the adapter's list is not touched here.
        ArrayList<Match> matchList = new ArrayList<>();
        // Each match goes to the list of its own sport, and the order within each list follows the
        // input order. Matches whose type is none of the five are dropped.
        for (int i = 0; i < tempMatchList.size(); i++) {
            // Reset for each input match, so a hit for one match never carries over to the next.
            boolean isIdMatched = false;
            // The five branches below differ only in the sport key and the header label. A null
            // getAppMatchType throws here.
            if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.CRICKET)) {
                matchList = CricApplication.temporaryLiveList.get(Match.AppMatchType.CRICKET);
                if (matchList == null)
                    matchList = new ArrayList<>();
                // Scans the whole existing list, the header included, for an equal id. A match
                // already stored is therefore never added twice.
                for (int temp = 0; temp < matchList.size(); temp++) {
                    if (matchList.get(temp).getId() == (tempMatchList.get(i).getId())) {
                        isIdMatched = true;
                        break;
                    } else {
                        isIdMatched = false;
                    }

                }

                // A header is added only in front of the first real match of a sport. Example:
                // cricket ids 3, 3, 8 give [header "Cricket", 3, 8].
                if (!isIdMatched && matchList.size() == 0) {
                    Match match = new Match();
                    match.setMatchType("Cricket");
                    matchList.add(match);
                }

                // Duplicates are skipped, so each id appears at most once per sport.
                if (!isIdMatched) {
                    matchList.add(tempMatchList.get(i));
                }
                // Needed when the list was just created; for an existing list it stores the same
                // instance again.
                CricApplication.temporaryLiveList.put(Match.AppMatchType.CRICKET, matchList);
            } else {

                // Same steps as the cricket branch, with the Football key and label.
                if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.FOOTBALL)) {
                    matchList = CricApplication.temporaryLiveList.get(Match.AppMatchType.FOOTBALL);
                    if (matchList == null)
                        matchList = new ArrayList<>();
                    for (int temp = 0; temp < matchList.size(); temp++) {
                        if (matchList.get(temp).getId() == (tempMatchList.get(i).getId())) {
                            isIdMatched = true;
                            break;
                        } else {
                            isIdMatched = false;
                        }

                    }

                    if (!isIdMatched && matchList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Football");
                        matchList.add(match);
                    }

                    if (!isIdMatched) {
                        matchList.add(tempMatchList.get(i));
                    }
                    CricApplication.temporaryLiveList.put(Match.AppMatchType.FOOTBALL, matchList);
                } else {

                    // Same steps, with the Tennis key and label.
                    if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.TENNIS)) {


                        matchList = CricApplication.temporaryLiveList.get(Match.AppMatchType.TENNIS);

                        if (matchList == null)
                            matchList = new ArrayList<>();

                        for (int temp = 0; temp < matchList.size(); temp++) {
                            if (matchList.get(temp).getId() == (tempMatchList.get(i).getId())) {
                                isIdMatched = true;
                                break;
                            } else {
                                isIdMatched = false;
                            }

                        }

                        if (!isIdMatched && matchList.size() == 0) {
                            Match match = new Match();
                            match.setMatchType("Tennis");
                            matchList.add(match);
                        }

                        if (!isIdMatched) {
                            matchList.add(tempMatchList.get(i));
                        }
                        CricApplication.temporaryLiveList.put(Match.AppMatchType.TENNIS, matchList);
                    } else {
                        // Same steps, with the Kabaddi key and label.
                        if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.KABADDI)) {

                            matchList = CricApplication.temporaryLiveList.get(Match.AppMatchType.KABADDI);
                            if (matchList == null)
                                matchList = new ArrayList<>();
                            for (int temp = 0; temp < matchList.size(); temp++) {
                                if (matchList.get(temp).getId() == (tempMatchList.get(i).getId())) {
                                    isIdMatched = true;
                                    break;
                                } else {
                                    isIdMatched = false;
                                }

                            }

                            if (!isIdMatched && matchList.size() == 0) {
                                Match match = new Match();
                                match.setMatchType("Kabaddi");
                                matchList.add(match);
                            }

                            if (!isIdMatched) {
                                matchList.add(tempMatchList.get(i));
                            }

                            CricApplication.temporaryLiveList.put(Match.AppMatchType.KABADDI, matchList);

                        } else {
                            // Same steps with F1; a match of any other type falls through every
                            // branch and is not added.
                            if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.F1)) {
                                matchList = CricApplication.temporaryLiveList.get(Match.AppMatchType.F1);

                                if (matchList == null)
                                    matchList = new ArrayList<>();

                                for (int temp = 0; temp < matchList.size(); temp++) {
                                    if (matchList.get(temp).getId() == (tempMatchList.get(i).getId())) {
                                        isIdMatched = true;
                                        break;
                                    } else {
                                        isIdMatched = false;
                                    }

                                }

                                if (!isIdMatched && matchList.size() == 0) {
                                    Match match = new Match();
                                    match.setMatchType("F1");
                                    matchList.add(match);
                                }

                                if (!isIdMatched) {
                                    matchList.add(tempMatchList.get(i));
                                }

                                CricApplication.temporaryLiveList.put(Match.AppMatchType.F1, matchList);

                            }
                        }
                    }
                }
            }


        }
        // Returns the shared static map itself, not a copy, so callers that change its lists
        // change the stored lists.
        return CricApplication.temporaryLiveList;
    }

    /**
     * Orders matches by start date, earliest first.
     */
    public class CustomComparator implements Comparator<Match> {
        @Override
        public int compare(Match item1, Match item2) {
            // Stays 1 when either start date is null, so such a pair is always reported as item1
            // coming later.
            int sign = 1;
            // Compares the epoch-millisecond values of the dates, giving -1, 0 or 1.
            if (item1.getStartDate() != null && item2.getStartDate() != null) {
                if (item1.getStartDate().getTime() < item2.getStartDate().getTime())
                    sign = -1;
                else if (item1.getStartDate().getTime() == item2.getStartDate().getTime())
                    sign = 0;
                else
                    sign = 1;
            }
            // Example: start times of 1000 and 2000 ms give -1, so the match starting at 1000 ms
            // is placed first.
            return sign;
        }
    }

}
