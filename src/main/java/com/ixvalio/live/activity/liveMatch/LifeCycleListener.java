/*
 * Contract shared by the live match screen controllers: onCreateController hands over the
 * activity, the target container, the match, the question set and the event listener, and onResume
 * and onPause start and stop the screen.
 */
package com.ixvalio.live.activity.liveMatch;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;

public interface LifeCycleListener {

    public void onCreateController(Activity activity, LinearLayout container, Match match, QuestionSet questionSet, MatchHelper.MatchEventListener listener);

    public void onResume();

    public void onPause();
}
