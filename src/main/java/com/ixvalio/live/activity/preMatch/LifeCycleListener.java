/*
 * Declares the hooks a pre-match controller receives: setup with the activity, its layout, the
 * match, the current question set, an event listener and the match list, then resume and pause.
 */
package com.ixvalio.live.activity.preMatch;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;

import java.util.ArrayList;

public interface LifeCycleListener {
    void onCreateController(Activity activity, LinearLayout layoutPreMatch, Match match, QuestionSet currentQsn,
                            PreMatchHelper.MatchEventListener preMatchListener, ArrayList<Match> matches);
    void onResume();
    void onPause();
}
