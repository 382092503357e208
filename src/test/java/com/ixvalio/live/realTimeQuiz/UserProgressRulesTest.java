/*
 * Builds a LiveQuizActivity for a fresh three-question quiz and drives its UserProgressController
 * directly, checking coins, money-game membership, life use and the final summary. Each
 * controller(...) call stores the coin balance and the demo user in shared preferences, parses the
 * quiz JSON into a calling sequence, and only creates the activity. Each call uses a new quiz id,
 * and the coin balance is read back from the same preference key.
 */
package com.ixvalio.live.realTimeQuiz;

import android.content.Intent;

import com.google.gson.Gson;
import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.model.User;
import com.ixvalio.live.realTimeQuiz.models.FinalQuizData;
import com.ixvalio.live.realTimeQuiz.models.QuizData;
import com.ixvalio.live.realTimeQuiz.quizService.LifeUsedService;
import com.ixvalio.live.utils.SharedPrefController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UserProgressController's rules: the answer result, a coin per right answer, the money game on
 * joining, a life for 5 coins, and the final data.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProgressRulesTest {

    /**
     * The quiz JSON after its id: the start is fixed once at class load, a minute ahead. Questions
     * 71, 72 and 73 have answers A, B and C, and there is no host video.
     */
    private static final String QUIZ = "\"startTime\":" + (System.currentTimeMillis() + 60000)
            + ",\"noOfQuestions\":3,\"videoLengthOne\":0,\"questions\":[{\"id\":71,\"sequence\":1,\"answer\":\"A\"},"
            + "{\"id\":72,\"sequence\":2,\"answer\":\"B\"},{\"id\":73,\"sequence\":3,\"answer\":\"C\"}]}";

    /** The controller of a live quiz screen for a new quiz, with the given coin balance stored. */
    private static UserProgressController controller(long quizId, long coins) {
        // The id goes in front, so controller(1, 10) gives {"id":1,"startTime":... .
        String quiz = "{\"id\":" + quizId + "," + QUIZ;
        SharedPrefController prefs = SharedPrefController.getSharedPreferencesController(RuntimeEnvironment.getApplication());
        prefs.setLongValue("com.ixvalio.live.model.Coins", coins);
        prefs.setString(User.class.getName(), "{\"id\":\"usr-demo\",\"firstName\":\"Demo Player\"}");
        // onDecryptText receives plain JSON here and fills callingSequence, which the activity
        // needs alongside the quiz data.
        LiveQuizDataModel model = new LiveQuizDataModel(null);
        model.onDecryptText(quiz);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveQuizActivity.class)
                .putExtra(LiveQuizActivity.QUIZ_DATA, new Gson().fromJson(quiz, QuizData.class))
                .putExtra(LiveQuizActivity.QUIZ_CALLING_SEQUENCE, model.callingSequence);
        return Robolectric.buildActivity(LiveQuizActivity.class, intent).create().get().getUserProgressController();
    }

    @Test
    public void answersEarnCoinsAndTheFinalDataCountsTheLastAnswer() {
        UserProgressController controller = controller(1, 10);
        // Joining at question 1 puts the user in the money game.
        controller.onUserJoined(1);
        assertTrue(controller.userProgress.isIsInMoneyGame());
        // A right answer to question 1 earns one coin and a wrong one to question 2 earns none: 10
        // becomes 11.
        controller.setUserAnswer(1, 1);
        controller.setUserAnswer(-1, 2);
        assertEquals(11, controller.userProgress.getCoinCounts());

        // The final data counts the last answer as right: coins 11 become 12, with 2 correct of 3
        // answered, and 12 is written back to the stored balance.
        FinalQuizData data = controller.getFinalQuizData(1);
        assertEquals(12, data.getFinalCoinCount());
        assertEquals(2, data.getTotalCorrectAnsweres());
        assertEquals(3, data.getTotalAnswered());
        assertTrue(data.isInMoneyGame());
        assertEquals(12, SharedPrefController.getSharedPreferencesController(RuntimeEnvironment.getApplication())
                .getLongValue("com.ixvalio.live.model.Coins"));
        assertFalse(controller.getFinalQuizData(-1).isInMoneyGame());

        // Joining after the first question plays for coins only; a rejoin that skipped a
        // question leaves the money game.
        controller = controller(2, 10);
        // Joining at question 2 leaves the money game off.
        controller.onUserJoined(2);
        assertFalse(controller.userProgress.isIsInMoneyGame());
        controller.userProgress.setIsInMoneyGame(true);
        // A rejoin at 3 after being at 1 skips question 2, so the money game is turned off.
        controller.onUserJoined(3);
        assertFalse(controller.userProgress.isIsInMoneyGame());
    }

    @Test
    public void aLifeCostsFiveCoinsOncePerQuizAndNotOnTheLastQuestion() {
        UserProgressController controller = controller(3, 7);
        controller.onUserJoined(1);
        // Question 3 is the last, so a life is refused; the player also ends up outside the money
        // game.
        assertFalse(controller.canUseLife(3));
        assertFalse(controller.userProgress.isIsInMoneyGame());

        controller = controller(4, 7);
        controller.userProgress.setIsInMoneyGame(true);
        // With 7 coins a life at question 1 costs 5, leaving 2, and starts LifeUsedService. A
        // second life is refused and ends the money game, and the total used stays 5.
        assertTrue(controller.canUseLife(1));
        assertEquals(2, controller.userProgress.getCoinCounts());
        assertEquals(LifeUsedService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertFalse(controller.canUseLife(2));
        assertFalse(controller.userProgress.isIsInMoneyGame());
        assertEquals(5, controller.getFinalQuizData(0).getTotalCoinUsed());

        controller = controller(5, 4);
        controller.userProgress.setIsInMoneyGame(true);
        // 4 coins are fewer than 5: the life is refused, the balance stays 4, and no service is
        // started.
        assertFalse(controller.canUseLife(1));
        assertEquals(4, controller.userProgress.getCoinCounts());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
