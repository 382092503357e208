/*
 * Checks that Match.addMatchScore finds a score stored in ScoreDataController under the key with
 * the two teams reversed, and puts each score on the match's own team.
 */
package com.ixvalio.live.model;

import com.google.gson.Gson;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.database.ScoreDataController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The live tab finds a match's stored score under either order of its teams.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchScoreRulesTest {

    @Test
    public void scoreKeyedWithTheTeamsTheOtherWayRoundIsFound() {
        Match match = new Gson().fromJson("{\"id\":104,\"teamA\":{\"shortName\":\"IND\"},"
                + "\"teamB\":{\"shortName\":\"AUS\"}}", Match.class);
        match.setStartDate(new Date());
        // The rest of getMatchScoreIdFirst after IND_AUS_ is kept, and only the team prefix is
        // reversed.
        String swapped = "AUS_IND_" + match.getMatchScoreIdFirst().substring("IND_AUS_".length());
        ScoreDataController.getSharedPreferencesController(CricApplication.getCricApplication()).setString(swapped,
                "{\"teamAName\":\"AUS\",\"teamAScore\":\"201/4\",\"teamBName\":\"IND\",\"teamBScore\":\"198/9\"}");

        // The stored teamA is AUS with 201/4, so after loading the match's team A, IND, must get
        // 198/9.
        match.addMatchScore(CricApplication.getCricApplication());
        assertEquals("198/9", match.getTeamAScore());
        assertEquals("201/4", match.getTeamBScore());
    }
}
