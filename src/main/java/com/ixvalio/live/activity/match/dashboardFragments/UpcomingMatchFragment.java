/*
 * Lists the upcoming matches on the match dashboard, grouped by sport with the host activity's
 * selected sport first and each group ordered by start time. The host MatchActivity supplies the
 * raw match list and the selected sport. onLoaded groups that list through setHashMap, orders the
 * groups in sortListMatchTab, records each real match with MatchDataController and hands the
 * result to UpcomingMatchContainer, which renders it and reports taps back through
 * AdapterListener. A list reload runs on every onStart and on each "action_next_quiz_available"
 * broadcast received while the fragment is resumed. Taps either open PreGameActivity or, for a
 * reward-video match the user has not yet unlocked, show DialogUnlockMatch.
 */
package com.ixvalio.live.activity.match.dashboardFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.SupportActivity;
import com.ixvalio.live.activity.match.MatchActivity;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.activity.match.UpcomingMatchContainer;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.dialogs.DialogUnlockMatch;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UpcomingMatchFragment extends Fragment implements UpcomingMatchContainer.AdapterListener {
    /**
     * Created in onCreateView and used only to log the "Join" event before a pre-game screen is
     * opened.
     */
    private FirebaseAnalytics firebaseAnalytics;
    View rootView;
    /**
     * Built in initRecycler from the inflated layout, so it stays null until onCreateView has run;
     * onLoaded returns early while it is null.
     */
    UpcomingMatchContainer container;
    /**
     * The same list instance is cleared and refilled on every reload and then passed to the
     * container, so the container always receives this one object.
     */
    List<Match> matchList = new ArrayList<>();
    private AdMobController adMobController;


    /**
     * Takes no arguments and puts nothing in a Bundle; all data is read from the host activity
     * when the list loads.
     */
    public static UpcomingMatchFragment newInstance() {
        return new UpcomingMatchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, hides the tagline view, gets the analytics instance and creates the
     * container. The container must exist before onStart, because onStart calls container.startAll
     * without a null check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adMobController = AdMobController.initializer(getActivity());
        rootView = inflater.inflate(R.layout.fragment_match_upcoming, container, false);
        ((TextView) rootView.findViewById(R.id.tv_dashboardTagLine)).setVisibility(View.GONE);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        initRecycler();
        return rootView;
    }

    /**
     * The list is rebuilt before startAll, so the container starts with the current data each time
     * the fragment becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        onLoaded("UpComingFrag");
        container.startAll();


    }

    /**
     * The receiver is registered only between onResume and onPause, so a broadcast sent while the
     * fragment is paused does not trigger a reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter("action_next_quiz_available"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The empty catch keeps onPause from failing in that case.
        try {
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with startAll in onStart, so whatever the container started stops while the
        // fragment is not visible.
        container.stopAll();
    }

    /**
     * Any broadcast with the registered action reloads the list. The intent's extras are ignored,
     * and the caller tag "UpComingFrag" means the incomplete-match dialog is not shown.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onLoaded("UpComingFrag");
        }
    };

    /**
     * Uses the fragment as the AdapterListener, so the container's taps arrive in onAdapterClick
     * and onViewClick.
     */
    public void initRecycler() {
        container = new UpcomingMatchContainer((LinearLayout) rootView.findViewById(R.id.matchContainer), getActivity(), this);
    }

    /**
     * Synchronized on the fragment, so overlapping reloads from onStart, the receiver or other
     * callers run one at a time. The host activity must be a MatchActivity, because its
     * upComingMatches and appMatchType fields are read directly.
     */
    public synchronized void onLoaded(String comingfunction) {
        // Guards calls that arrive before onCreateView has created the container.
        if (container == null)
            return;
        // The grouped result holds heading entries as well as real matches, and both reach the
        // container through matchList.
        List<Match> tempMatchList = sortListMatchTab(((MatchActivity) getActivity()).upComingMatches, ((MatchActivity) getActivity()).appMatchType);
        // A new controller is created on each reload, with the application object as its context.
        MatchDataController dataController = new MatchDataController(CricApplication.getCricApplication());
        Match notJoined = null;
        ArrayList<Match> inCompleteMatchList = new ArrayList<>();
        // Only entries with a non-zero id are recorded and checked for joined or pending. All
        // other entries, including any heading with id 0, are skipped here but still shown.
        for (Match match : tempMatchList) {
            if (match.getId() != 0) {
                dataController.addMatchJoinOrPending(match);
                // Only the first match in display order that is neither joined nor pending is
                // kept, so inCompleteMatchList holds at most one match. For example, if the
                // matches in order are joined, pending, open, open, only the third is kept.
                if (notJoined == null && !match.isJoined && !match.isPending) {
                    notJoined = match;
                    inCompleteMatchList.add(match);
                }
            }
        }
        // The dialog appears only when the caller passes the tag "MatchViewPagerAdapter"; the
        // fragment's own reloads pass "UpComingFrag". Any exception, such as a host that is not a
        // SupportActivity, is printed and the list still updates below.
        if (comingfunction.equalsIgnoreCase("MatchViewPagerAdapter")) {
            try {
                ((SupportActivity) getActivity()).upComingMatchDialog(notJoined, inCompleteMatchList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The list is replaced only after the dialog step, so the container always gets the full
        // grouped list, whatever happened with the dialog.
        matchList.clear();
        matchList.addAll(tempMatchList);
        container.setMatchList(matchList);
    }

    // Groups matches by sport, starting with the selected sport; each group is sorted by start date.
    private ArrayList<Match> sortListMatchTab(List<Match> tempMatchList, Match.AppMatchType appMatchType) {
        // Starts empty, so an empty input returns an empty list without touching the
        // application-wide map.
        HashMap<Match.AppMatchType, ArrayList<Match>> temporaryList = new HashMap<>();
        ArrayList<Match> sortedList = new ArrayList<>();
        ArrayList<Match> list;
        if (tempMatchList.size() > 0) {
            // Each branch puts the selected sport first and then the others in a fixed cycle:
            // Cricket, Football, Tennis, Kabaddi, F1, wrapping around. For example, Tennis gives
            // Tennis, Kabaddi, F1, Cricket, Football. If the selected type matches none of the
            // five branches, the result is empty.
            if (appMatchType.equals(Match.AppMatchType.CRICKET)) {
                // setHashMap is called anew inside each branch, so the groups always reflect the
                // current input.
                temporaryList = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                list = new ArrayList<>();
                // The ArrayList created on the line above is thrown away. The list read from the
                // map is the one stored in CricApplication.temporaryList, so the sort below
                // reorders that shared list in place.
                list = temporaryList.get(Match.AppMatchType.CRICKET);
                if (list != null) {
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }

                // Sports with no matches have no key in the map and are skipped, so no empty group
                // or heading appears.
                if (temporaryList.get(Match.AppMatchType.FOOTBALL) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.FOOTBALL);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);

                }
                if (temporaryList.get(Match.AppMatchType.TENNIS) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.TENNIS);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);

                }
                if (temporaryList.get(Match.AppMatchType.KABADDI) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.KABADDI);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);

                }
                if (temporaryList.get(Match.AppMatchType.F1) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.F1);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);

                }

            } else if (appMatchType.equals(Match.AppMatchType.FOOTBALL)) {
                temporaryList = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                list = new ArrayList<>();
                list = temporaryList.get(Match.AppMatchType.FOOTBALL);
                if (list != null) {
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }

                if (temporaryList.get(Match.AppMatchType.TENNIS) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.TENNIS);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);

                }
                if (temporaryList.get(Match.AppMatchType.KABADDI) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.KABADDI);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.F1) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.F1);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.CRICKET) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.CRICKET);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }

            } else if (appMatchType.equals(Match.AppMatchType.TENNIS)) {
                temporaryList = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                list = new ArrayList<>();
                list = temporaryList.get(Match.AppMatchType.TENNIS);
                if (list != null) {
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }

                if (temporaryList.get(Match.AppMatchType.KABADDI) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.KABADDI);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.F1) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.F1);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.CRICKET) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.CRICKET);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.FOOTBALL) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.FOOTBALL);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }

            } else if (appMatchType.equals(Match.AppMatchType.KABADDI)) {
                temporaryList = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                list = new ArrayList<>();
                list = temporaryList.get(Match.AppMatchType.KABADDI);
                if (list != null) {
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }

                if (temporaryList.get(Match.AppMatchType.F1) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.F1);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.CRICKET) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.CRICKET);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.FOOTBALL) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.FOOTBALL);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.TENNIS) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.TENNIS);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }


            } else if (appMatchType.equals(Match.AppMatchType.F1)) {
                temporaryList = setHashMap(tempMatchList);
                Log.d("listadded", "lastadded");
                list = new ArrayList<>();
                list = temporaryList.get(Match.AppMatchType.F1);
                if (list != null) {
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }

                if (temporaryList.get(Match.AppMatchType.CRICKET) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.CRICKET);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.FOOTBALL) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.FOOTBALL);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.TENNIS) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.TENNIS);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }
                if (temporaryList.get(Match.AppMatchType.KABADDI) != null) {
                    list = new ArrayList<>();
                    list = temporaryList.get(Match.AppMatchType.KABADDI);
                    CustomComparator customComparator = new CustomComparator();
                    Collections.sort(list, customComparator);
                    sortedList.addAll(list);
                }


            }

        }
        // Each sport's heading entry has no start date and sorts to the front of its group. The
        // result is therefore a run of headings, each followed by that sport's matches.
        return sortedList;
    }


    /**
     * Refills the application-wide CricApplication.temporaryList from the input and returns that
     * same map, not a copy. It is emptied first, so a match dropped from the input leaves its
     * group and a match sent again is kept as it now is.
     */
    private HashMap<Match.AppMatchType, ArrayList<Match>> setHashMap(List<Match> tempMatchList) {
        // Clearing first makes the map hold only the current input. Other code that reads
        // CricApplication.temporaryList sees the new groups once this returns.
        CricApplication.temporaryList.clear();
        for (int i = 0; i < tempMatchList.size(); i++) {
            if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.CRICKET)) {
                // The lookup returns null the first time a sport is seen in this pass, since the
                // map was just cleared.
                ArrayList<Match> temporaryList = CricApplication.temporaryList.get(Match.AppMatchType.CRICKET);
                if (temporaryList == null) {
                    temporaryList = new ArrayList<>();
                }

                // A match is added only if no entry already in its sport's list has the same id,
                // so a match listed twice is not duplicated. The flag ends true only when a match
                // is found, because the loop breaks on the first hit.
                boolean alreadyAdded = false;
                for (int j = 0; j < temporaryList.size(); j++) {
                    if (temporaryList.get(j).getId() == tempMatchList.get(i).getId()) {
                        alreadyAdded = true;
                        break;
                    } else {
                        alreadyAdded = false;
                    }
                }
                if (!alreadyAdded) {
                    // The first match of a sport is preceded by a heading Match whose only set
                    // field is the sport's display name. For example, input [cricket A, football
                    // B, cricket C] yields CRICKET: [Cricket heading, A, C] and FOOTBALL:
                    // [Football heading, B].
                    if (temporaryList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Cricket");
                        temporaryList.add(match);
                    }
                }
                if (!alreadyAdded)
                    temporaryList.add(tempMatchList.get(i));

                // The list is put back under its sport key so a list created just above becomes
                // visible to the next iteration and to sortListMatchTab.
                CricApplication.temporaryList.put(Match.AppMatchType.CRICKET, temporaryList);

            } else if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.FOOTBALL)) {
                // Football, Tennis, Kabaddi and F1 repeat the cricket steps with their own key and
                // heading text: look up the group, skip ids already present, add a heading to an
                // empty group, append the match and store the group again.
                ArrayList<Match> temporaryList = CricApplication.temporaryList.get(Match.AppMatchType.FOOTBALL);
                if (temporaryList == null) {
                    temporaryList = new ArrayList<>();
                }
                boolean alreadyAdded = false;
                for (int j = 0; j < temporaryList.size(); j++) {
                    if (temporaryList.get(j).getId() == tempMatchList.get(i).getId()) {
                        alreadyAdded = true;
                        break;
                    } else {
                        alreadyAdded = false;
                    }
                }

                // The heading is inserted only when this match is going to be added, so a group
                // never has a heading without a match.
                if (!alreadyAdded) {
                    if (temporaryList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Football");
                        temporaryList.add(match);
                    }
                }
                if (!alreadyAdded)
                    temporaryList.add(tempMatchList.get(i));
                CricApplication.temporaryList.put(Match.AppMatchType.FOOTBALL, temporaryList);
            } else if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.TENNIS)) {
                ArrayList<Match> temporaryList = CricApplication.temporaryList.get(Match.AppMatchType.TENNIS);
                if (temporaryList == null) {
                    temporaryList = new ArrayList<>();
                }
                boolean alreadyAdded = false;
                for (int j = 0; j < temporaryList.size(); j++) {
                    if (temporaryList.get(j).getId() == tempMatchList.get(i).getId()) {
                        alreadyAdded = true;
                        break;
                    } else {
                        alreadyAdded = false;
                    }
                }
                if (!alreadyAdded) {
                    if (temporaryList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Tennis");
                        temporaryList.add(match);
                    }
                }
                if (!alreadyAdded)
                    temporaryList.add(tempMatchList.get(i));
                CricApplication.temporaryList.put(Match.AppMatchType.TENNIS, temporaryList);
            } else if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.KABADDI)) {
                ArrayList<Match> temporaryList = CricApplication.temporaryList.get(Match.AppMatchType.KABADDI);
                if (temporaryList == null) {
                    temporaryList = new ArrayList<>();
                }
                boolean alreadyAdded = false;
                for (int j = 0; j < temporaryList.size(); j++) {
                    if (temporaryList.get(j).getId() == tempMatchList.get(i).getId()) {
                        alreadyAdded = true;
                        break;
                    } else {
                        alreadyAdded = false;
                    }
                }
                if (!alreadyAdded) {
                    if (temporaryList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("Kabaddi");
                        temporaryList.add(match);
                    }
                }

                if (!alreadyAdded)
                    temporaryList.add(tempMatchList.get(i));
                CricApplication.temporaryList.put(Match.AppMatchType.KABADDI, temporaryList);
            } else if (tempMatchList.get(i).getAppMatchType().equals(Match.AppMatchType.F1)) {
                ArrayList<Match> temporaryList = CricApplication.temporaryList.get(Match.AppMatchType.F1);
                if (temporaryList == null) {
                    temporaryList = new ArrayList<>();
                }
                boolean alreadyAdded = false;
                for (int j = 0; j < temporaryList.size(); j++) {
                    if (temporaryList.get(j).getId() == tempMatchList.get(i).getId()) {
                        alreadyAdded = true;
                        break;
                    } else {
                        alreadyAdded = false;
                    }
                }
                if (!alreadyAdded) {
                    if (temporaryList.size() == 0) {
                        Match match = new Match();
                        match.setMatchType("F1");
                        temporaryList.add(match);
                    }
                }

                if (!alreadyAdded)
                    temporaryList.add(tempMatchList.get(i));

                CricApplication.temporaryList.put(Match.AppMatchType.F1, temporaryList);
            }
        }
        // Returns the shared map itself, so sorting its lists in sortListMatchTab also reorders
        // what CricApplication.temporaryList holds.
        return CricApplication.temporaryList;

    }


    /**
     * Called when a match row itself is tapped. A reward-video match that is neither pending nor
     * joined needs a stored unlock flag before the pre-game screen opens. All other matches go
     * straight to PreGameActivity.
     */
    @Override
    public void onAdapterClick(Object object, ArrayList<Match> inCompleteMatches) {
        if (((Match) object).isRewardVideo() && !((Match) object).isPending && !((Match) object).isJoined) {
            // The flag is stored per match under REWARDED_VIDEO_WATCHED followed by the match id,
            // so unlocking one match does not unlock another.
            boolean rewardVideoWatched = SharedPrefController.getSharedPreferencesController
                    (CricApplication.getCricApplication()).getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + ((Match) object).getId());
            if (!rewardVideoWatched) {
                showRewardedVideosCoin((Match) object, inCompleteMatches);
            } else {
                // In this path the "Join" event is logged only when PreGameActivity is actually
                // opened, not when the unlock dialog is shown.
                Events.sendFirebaseEvent(firebaseAnalytics, "Join");
                // PreGameActivity gets the incomplete matches under "not_yet_played" and the
                // tapped match under "match_parce". Both go into the intent as extras, so the list
                // and the Match object must be serializable or parcelable.
                Intent intent = new Intent(getActivity(), PreGameActivity.class);
                intent.putExtra("not_yet_played", inCompleteMatches);
                intent.putExtra("match_parce", (Match) object);
                startActivity(intent);
            }
        } else {
            Events.sendFirebaseEvent(firebaseAnalytics, "Join");
            Intent intent = new Intent(getActivity(), PreGameActivity.class);
            intent.putExtra("not_yet_played", inCompleteMatches);
            intent.putExtra("match_parce", (Match) object);
            startActivity(intent);
        }


    }


    /**
     * Called for taps on views inside a row. The join button follows the same unlock rule as
     * onAdapterClick, and the know-more view hands the match to the host MatchActivity. Other view
     * ids do nothing.
     */
    @Override
    public void onViewClick(int viewID, Object object, ArrayList<Match> inCompleteMatches) {

        switch (viewID) {
            case R.id.btn_JoinNow:
                // Unlike onAdapterClick, the join button logs "Join" before the unlock check, so
                // the event is sent even when the unlock dialog is shown instead.
                Events.sendFirebaseEvent(firebaseAnalytics, "Join");
                if (((Match) object).isRewardVideo() && !((Match) object).isPending && !((Match) object).isJoined) {
                    boolean rewardVideoWatched = SharedPrefController.getSharedPreferencesController
                            (CricApplication.getCricApplication()).getBooleanValue(Constants.REWARDED_VIDEO_WATCHED + ((Match) object).getId());
                    if (!rewardVideoWatched) {
                        showRewardedVideosCoin((Match) object, inCompleteMatches);
                    } else {
                        Intent intent = new Intent(getActivity(), PreGameActivity.class);
                        intent.putExtra("not_yet_played", inCompleteMatches);
                        intent.putExtra("match_parce", (Match) object);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), PreGameActivity.class);
                    intent.putExtra("not_yet_played", inCompleteMatches);
                    intent.putExtra("match_parce", (Match) object);
                    startActivity(intent);
                }

                break;
            // This cast also requires the host to be a MatchActivity.
            case R.id.tv_knowMore:
                ((MatchActivity) getActivity()).knowMore((Match) object);
                break;

        }
    }

    /**
     * Checks isRewardVideo again, so a match without a reward video never opens the dialog. The
     * dialog receives the same incomplete-match list that the intents carry.
     */
    private void showRewardedVideosCoin(Match match, ArrayList<Match> inCompleteMatches) {
        if (match.isRewardVideo()) {
            DialogUnlockMatch dialogUnlockMatch = new DialogUnlockMatch(getActivity(),
                    inCompleteMatches, match);
            dialogUnlockMatch.show();

        }

    }

    /**
     * Orders matches by start time, earliest first. A match without a start date, such as the
     * heading entries built in setHashMap, comes before any with one.
     */
    public class CustomComparator implements Comparator<Match> {
        /**
         * A null start date orders first: null against null is 0, null against a date is -1, and a
         * date against null is 1. When both dates exist, their millisecond times are compared, for
         * example 1000 against 2000 gives -1 and 2000 against 1000 gives 1.
         */
        @Override
        public int compare(Match o1, Match o2) {
            // This first result stands only when at least one date is null. When both are present,
            // the block below replaces it.
            int result = o1.getStartDate() == null ? (o2.getStartDate() == null ? 0 : -1) : 1;
            if (o1.getStartDate() != null && o2.getStartDate() != null) {
                if (o1.getStartDate().getTime() < o2.getStartDate().getTime()) {
                    result = -1;
                } else if (o1.getStartDate().getTime() == o2.getStartDate().getTime()) {
                    result = 0;
                } else {
                    result = 1;
                }
            }
            return result;

        }
    }
}
