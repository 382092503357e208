/*
 * Drives LiveGameActivity against the backend that AppHost exposes, to check which question the
 * game opens with and how an answer the server already holds is handled. setUp starts a new host
 * for each test, saves the backend's usr-demo record as the signed-in user, and builds a
 * MatchService client. tearDown stops the host. The test stores one answer locally through
 * MatchDataController and records another only on the server through recordAnswer. It then
 * launches the game and checks the screen, the local answer store, the last service started and
 * the backend's stored answers.
 */
package com.ixvalio.live.activity.match.view;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvalio.live.AppHost;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.liveMatch.LiveGameActivity;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.model.AnswerBody;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.services.SyncAnswerService;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * QuestionManager shows the first question with no stored answer; an answer the server already
 * holds (208) brings the server's answers into the app through SyncAnswerService.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionManagerRulesTest {

    private AppHost host;
    private MatchService service;

    @Before
    public void setUp() {
        host = AppHost.start();
        // The user is copied from the backend's own users entry and saved under the User class
        // name before anything is launched, so the id the app uses is the same usr-demo the server
        // answer below is recorded for.
        SharedPrefController.getSharedPreferencesController(host.app).setString(User.class.getName(),
                host.backend.state().getAsJsonObject("users").get("usr-demo").toString());
        service = ApiClient.get("https://api.quizapp.example/api/v1/").create(MatchService.class);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private TextView text(int id) {
        return (TextView) host.current().findViewById(id);
    }

    @Test
    public void showsTheFirstUnansweredAndTakesTheServersAnswerOn208() throws Exception {
        Match match = null;
        // Keeps the match whose id is 104; the loop does not stop early, so a repeated id leaves
        // the last one, and a missing id leaves null.
        for (Match m : service.getMatchListModels("en").execute().body()) {
            match = m.getId() == 104 ? m : match;
        }
        // Question 1014 was answered here; 1015 only on the server (e.g. before a reinstall).
        MatchDataController answers = new MatchDataController(host.app);
        answers.addAnswerForQuestion(1014L, "C");
        AnswerBody earlier = new AnswerBody();
        earlier.setAppUserId("usr-demo");
        earlier.setMatchId(104);
        earlier.setQuestionId(1015);
        earlier.setGivenOption("B");
        // A 200 here means the server stored 1015 as a new answer; that stored answer is what the
        // app's own later submit for 1015 runs into.
        assertEquals(200, service.recordAnswer(earlier).execute().code());

        host.launch(LiveGameActivity.class, new Intent().putExtra("match_parce", match));
        // 1014 already has a local answer, so the screen skips it; the awaited text belongs to
        // 1015, the first question with nothing stored.
        assertTrue(host.runUntil(() -> text(R.id.tv_match_Question) != null
                && text(R.id.tv_match_Question).getText().toString().equals("Will the batting side pass 180?"), 30000));
        // Worked counter: 1014 is skipped, so the opened question is shown as the second of two.
        assertEquals("2/2 questions", text(R.id.tv_questionExpires).getText().toString());

        ((RadioButton) host.current().findViewById(R.id.radioBtn_optionOne)).setChecked(true);
        // Checking the option submits it; the local store ends with B for 1015, the option the
        // server already held.
        assertTrue(host.runUntil(() -> "B".equals(answers.getAnswerById(1015L)), 30000));
        // Reads only the most recent service intent the host recorded, which must be
        // SyncAnswerService, the service the 208 path starts.
        assertEquals(SyncAnswerService.class.getName(), host.services.get(host.services.size() - 1).getComponent().getClassName());
        // The backend still holds B for usr-demo on question 1015 after the sync.
        assertEquals("B", host.backend.state().getAsJsonObject("answers").getAsJsonObject("usr-demo")
                .getAsJsonObject("1015").get("answer").getAsString());
    }
}
