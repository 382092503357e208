/*
 * Decides which screen a live match shows next and reports that choice to a MatchEventListener. It
 * uses each question set's time window, the answers stored on the device and each set's flags.
 * showNextScreen posts decideNextScreen to a Handler after 100 ms. decideNextScreen sorts the
 * match's sets by start time, then looks for the open set or, failing that, the most recent one.
 * If a fresh list of sets is needed, loadNextSlot fetches it, replaces the match's list and calls
 * showNextScreen again. The cycle repeats until isTryToLoad is cleared. Answers are read from the
 * QuePref preferences, keyed by question id.
 */
package com.ixvalio.live.activity.liveMatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.Constants;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Response;

public class MatchHelper {

    /**
     * Starts true so that a pass needing fresh sets may fetch them once. Only the network
     * callbacks change it, and nothing sets it back to true.
     */
    boolean isTryToLoad = true;

    /**
     * A Handler built with no Looper argument uses the Looper of the constructing thread, so
     * decideNextScreen runs on that thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Any exception from the decision or from the listener is swallowed, so that pass
            // shows nothing and schedules nothing further.
            try {
                decideNextScreen();
            } catch (Exception e) {
            }
        }
    };

    Match match;
    Context context;

    private final MatchEventListener listener;

    MatchHelper(Match match, Context context, MatchEventListener listener) {
        this.match = match;
        this.context = context;
        this.listener = listener;
    }

    /**
     * A set counts as done when every question id has some string stored under it, even one that
     * getAnswerById would reject. A set with no questions counts as done.
     */
    private boolean isAllQuestionAreDone(QuestionSet questionSet) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        for (Question question : questionSet.getQuestions()) {
            String ans = preferences.getString(question.getId() + "", null);
            if (ans == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first non-pre-match set whose window holds now, with start inclusive and end
     * exclusive; a set without an end stays open. Returns null when no window is open.
     */
    QuestionSet getCurrentQuestionSet() {
        // decideNextScreen sorts before calling this, so "first" means earliest-starting. On an
        // unsorted list it is simply the first open set in list order.
        for (QuestionSet set : match.getQuestionSets()) {
            if (!set.getIsPreMatch() && set.getStartOn().getTime() <= System.currentTimeMillis() && (set.getEndOn() == null || set.getEndOn().getTime() > System.currentTimeMillis())) {
                return set;
            }
        }
        return null;
    }

    /**
     * Keeps the first set, then moves to each later set whose start has passed. Pre-match sets are
     * not excluded. Example with starts at t=10, 20 and 30 and now t=25: 10 (first), then 20
     * (past); 30 is skipped, so 20 is returned. If nothing has started yet, the first set is
     * returned; an empty list gives null.
     */
    QuestionSet getRecentSet(List<QuestionSet> questionSets) {
        QuestionSet temp = null;
        for (QuestionSet questionSet : questionSets) {
            if (temp == null) {
                temp = questionSet;
            } else if (questionSet.getStartOn().getTime() < System.currentTimeMillis()) {
                temp = questionSet;
            }
        }
        return temp;
    }

    private synchronized void decideNextScreen() {
        // The list held by match is sorted in place, so both lookups below see the sets in start
        // order.
        Collections.sort(match.getQuestionSets(), new CustomComparator());
        QuestionSet set = getCurrentQuestionSet();
        if (set != null) {
            // For a finished set, the order is: last set ends the event, a missing next time means
            // no slot, otherwise the wait screen for the next set opens.
            if (isAllQuestionAreDone(set)) {
                if (set.getIsLast()) {
                    listener.onMatchEventFinished();
                } else {
                    if (set.getNextSetTime() == null) {
                        listener.onNoSlotAvailable();
                    } else {
                        listener.openNextController(match, set);
                    }
                }
            } else {
                listener.openQuestionController(match, set);
            }
        } else {
            // With no open window, the most recently started set decides instead, or the first set
            // if none has started yet.
            set = getRecentSet(match.getQuestionSets());
            if (set == null) {
                listener.onMatchEventFinished();
            }  else if (set.getIsLast()) {
                listener.onAllSetCompleted();
            } else if (set.getNextSetTime() != null && set.getNextSetTime().getTime() > System.currentTimeMillis()) {
                listener.openNextController(match, set);
            } else {
                // A next-set time that has passed or is unknown: the sets are fetched again.
                // isTryToLoad is cleared once a fetch fails or brings no new sets. The next pass
                // then reports no slot instead of fetching again.
                if (isTryToLoad) {
                    loadNextSlot();
                } else {
                    listener.onNoSlotAvailable();
                }
            }
        }
    }

    /**
     * Each call posts the same runnable again, so several calls before it runs trigger several
     * passes.
     */
    void showNextScreen() {
        try {
            handler.postDelayed(runnable, 100l);
        } catch (Exception e) {

        }
    }

    private void loadNextSlot() {
        MatchService matchService = ApiClient.get("https://api.quiz.example/api/v1/").create(MatchService.class);
        matchService.getMatchSlots(match.getId()).enqueue(new Callback<List<QuestionSet>>() {
            @Override
            public void success(Response<List<QuestionSet>> response) {
                // A fetched list with as many sets as already held counts as nothing new. For
                // example, holding 3 and fetching 3 clears the flag, so the next pass reports no
                // slot unless a window has opened.
                if (match.getQuestionSets().size() == response.body().size()) {
                    isTryToLoad = false;
                }
                // The fetched list replaces the held one even when the counts match, so changed
                // times still take effect.
                match.setQuestionSets(response.body());
                showNextScreen();

            }

            @Override
            public void failure(String errorStr, int code) {
                // The flag is cleared before deciding again, so the repeat pass cannot start
                // another fetch.
                isTryToLoad = false;
                showNextScreen();
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                // A network failure only shows the dialog. No further pass is scheduled and the
                // flag stays as it was.
                try {
                    new DialogNoInternet(context).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Returns the stored answer only when it is at most one character long. For example "B" is
     * returned, while "AB" or a missing entry gives null.
     */
    String getAnswerById(Long questionId) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
        String ans = preferences.getString(questionId + "", null);
        if (ans == null) {
            return null;
        } else if (ans.length() > 1) {
            return null;
        }

        return ans;
    }

    /**
     * Orders sets by ascending start time. Equal starts compare as 0, and Collections.sort is
     * stable, so ties keep their list order.
     */
    public class CustomComparator implements Comparator<QuestionSet> {
        @Override
        public int compare(QuestionSet o1, QuestionSet o2) {
            return o1.getStartOn().getTime() < o2.getStartOn().getTime() ? -1 : o1.getStartOn().getTime() == o2.getStartOn().getTime() ? 0 : 1;
        }
    }

    /**
     * Implemented by the host screen. getMatchHelper and getUserPoints are not called in this
     * class.
     */
    interface MatchEventListener {

        MatchHelper getMatchHelper();

        String getUserPoints();

        void onMatchEventFinished();

        void onNoSlotAvailable();

        void openNextController(Match match, QuestionSet set);

        void openQuestionController(Match match, QuestionSet set);

        void onAllSetCompleted();
    }
}
