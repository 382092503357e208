/*
 * Checks that LiveMatchAdapter, rebinding an existing row to a new match, shows the tour name when
 * the new match has a host although the earlier one had none. Each loop pass covers one row kind
 * with its own adapter over a list the test edits in place, creates the row with the view type of
 * position 0, and binds it twice.
 */
package com.ixvalio.live.activity.match.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ixvalio.live.R;
import com.ixvalio.live.model.Match;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LiveMatchAdapterRulesTest {

    /**
     * The type fragment is spliced into the JSON as given; the host is set after parsing.
     */
    private static Match match(String type, String host) {
        Match match = new Gson().fromJson("{\"id\":105," + type + ",\"teamA\":{\"shortName\":\"PAT\"},"
                + "\"teamB\":{\"shortName\":\"JAI\"}}", Match.class);
        match.setHost(host);
        return match;
    }

    @Test
    public void recycledRowShowsTheTourNameAgain() {
        // A classic row, then a score heading row (a cricket match with a result).
        for (String type : new String[]{"\"matchType\":\"KABADDI\"", "\"matchType\":\"T20\",\"result\":\"PAT won\""}) {
            List<Match> matches = new ArrayList<>();
            LiveMatchAdapter adapter = new LiveMatchAdapter(RuntimeEnvironment.getApplication(), matches, null);
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            matches.add(match(type, ""));
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
            adapter.onBindViewHolder(row, 0);
            View tourName = row.itemView.findViewById(R.id.tv_tourName);
            // An empty host hides the tour name.
            assertEquals(View.GONE, tourName.getVisibility());

            // Replaces the match and rebinds the same holder, as happens when a row is recycled.
            matches.set(0, match(type, "League"));
            adapter.onBindViewHolder(row, 0);
            // The type fragment is the failure message, naming the row kind that failed.
            assertEquals(type, View.VISIBLE, tourName.getVisibility());
        }
    }
}
