/*
 * Hosts a live match whose Match comes from the saved state or the launching intent under
 * "match_parce". A MatchHelper built around that match decides which screen to show and calls back
 * openNextController or openQuestionController. Those two methods keep at most one controller
 * alive in the shared container, and onPause stops and drops both so each resume starts a fresh
 * one. On every resume the announced answers are fetched, and calculatePoints turns them and the
 * user's own answers into a score that is shown here and pushed to the open controller.
 */
package com.ixvalio.live.activity.liveMatch;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.activity.inviteAndEarn.InviteAndEarnActivity;
import com.ixvalio.live.activity.wallet.WalletActivity;
import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.AndroidUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class LiveGameActivity extends BaseActivity implements View.OnClickListener, MatchHelper.MatchEventListener {

    /**
     * Built once in onCreate with this activity as its listener; the controllers reach it through
     * getMatchHelper to move on to the next screen.
     */
    MatchHelper matchHelper;
    private Match match;
    /**
     * Score text handed to controllers through getUserPoints; it stays "--" until announced
     * answers arrive and calculatePoints replaces it.
     */
    private String pointStr = "--";
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_game);
        analytics = FirebaseAnalytics.getInstance(this);

        // A recreated activity takes the match that onSaveInstanceState stored under the same key,
        // rather than the intent's copy.
        if (savedInstanceState != null) {
            match = savedInstanceState.getParcelable("match_parce");
        } else {
            match = getIntent().getParcelableExtra("match_parce");
        }

        matchHelper = new MatchHelper(match, this, this);
        Events.sendScreenName(LiveGameActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.showRule(match);
        systemCheck();
        // loadAnswers only starts the request, so the screen chosen by showNextScreen may open
        // before the score exists; calculatePoints later pushes the score to that controller.
        loadAnswers();
        matchHelper.showNextScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both controllers are stopped and dropped so the next onResume builds a new one through
        // showNextScreen, and a late score update finds no stopped controller to push to.
        if (nextController != null) {
            nextController.onPause();
            nextController = null;
        }

        if (questionController != null) {
            questionController.onPause();
            questionController = null;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                onBackPressed();
                break;

            case R.id.layoutFooterWallet: {
                Events.sendFirebaseEvent(analytics, "Mywallet_Leftbottom");
                AndroidUtils.startActivity(this, WalletActivity.class);
            }
            break;

            case R.id.layoutFooterInvite: {
                Events.sendFirebaseEvent(analytics, "Invite_Rightbottom");
                AndroidUtils.startActivity(this, InviteAndEarnActivity.class);
            }
            break;
        }
    }

    @Override
    public MatchHelper getMatchHelper() {
        return matchHelper;
    }

    @Override
    public String getUserPoints() {
        return pointStr;
    }

    /**
     * Each of MatchHelper's end states closes the activity; onNoSlotAvailable and
     * onMatchEventFinished show a toast with the reason first.
     */
    @Override
    public void onAllSetCompleted() {
        finish();
    }

    @Override
    public void onNoSlotAvailable() {
        Toast.makeText(this, "Waiting  for Slot...", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onMatchEventFinished() {
        Toast.makeText(this, R.string.match_event_finished, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * After any open call at most one of nextController and questionController is non-null,
     * because each open method pauses and drops the other one.
     */
    LiveNextController nextController;

    @Override
    public void openNextController(Match match, QuestionSet currentQuestionSet) {
        try {
            // As in openQuestionController, the old controllers stop before the new one starts.
            if (nextController != null) {
                nextController.onPause();
            }

            if (questionController != null) {
                questionController.onPause();
                questionController = null;
            }

            nextController = new LiveNextController();
            nextController.onCreateController(this, (LinearLayout) findViewById(R.id.fragment_Container), match, currentQuestionSet, this);
        } catch (Exception e) {

        }
    }

    LiveQuestionController questionController;

    @Override
    public void openQuestionController(Match match, QuestionSet currentQuestionSet) {
        try {
            if (nextController != null) {
                nextController.onPause();
                nextController = null;
            }

            if (questionController != null) {
                questionController.onPause();
            }

            questionController = new LiveQuestionController();
            questionController.onCreateController(this, (LinearLayout) findViewById(R.id.fragment_Container), match, currentQuestionSet, this);
        } catch (Exception e) {

        }
    }

    private List<AnswerModel> answerModels = new ArrayList<>();

    /**
     * Fetches the announced answers for this match; success replaces answerModels and recalculates
     * the score, while a failure or network error leaves the previous list and score in place.
     */
    public void loadAnswers() {
        MatchService service = ApiClient.get("http://api.quiz.example/api/v1/").create(MatchService.class);
        service.getAnnouncedAnswers(match.getId()).enqueue(new Callback<List<AnswerModel>>() {
            @Override
            public void success(Response<List<AnswerModel>> response) {
                try {
                    List<AnswerModel> answerModelList = response.body();
                    // The list is cleared before addAll, so a null body makes addAll throw after
                    // the clear; the exception is caught and the score is not recalculated.
                    answerModels.clear();
                    answerModels.addAll(answerModelList);

                    calculatePoints();

                } catch (Exception e) {

                }
            }

            @Override
            public void failure(String errorMessage, int code) {
            }

            @Override
            public void onNetworkFail(String message) {
            }

        });

    }

    /**
     * Drops every question whose announced answer is INVALID_QUESTION, ignoring case; matches are
     * gathered first and removed after the loop, because removing from the list while iterating it
     * would throw ConcurrentModificationException. Questions with no announced answer stay.
     */
    private void removeInvalidQuestions(List<Question> questionList) {
        List<Question> invalidQuestions = new ArrayList<>();
        for (Question question : questionList) {
            AnswerModel answerModel = getAnswerModel(question);
            if (answerModel != null)
                if (answerModel.getAnswer().equalsIgnoreCase("INVALID_QUESTION")) {
                    invalidQuestions.add(question);
                }
        }

        if (invalidQuestions.size() > 0) {
            for (Question question : invalidQuestions) {
                questionList.remove(question);
            }
        }
    }

    /**
     * Scores the user against the announced answers: +2 for each correct answer, -1 for each wrong
     * one, and +3 more on every third correct answer in a row, after which the streak restarts. A
     * skipped question, or one without an announced answer, breaks the streak. Example: correct,
     * correct, correct, wrong, correct gives 2+2+2+3-1+2 = 10.
     */
    private void calculatePoints() {
        if (answerModels.size() == 0) {
            pointStr = "--";

            ((TextView) findViewById(R.id.tv_yourScore)).setText("--");
            ((TextView) findViewById(R.id.tv_yourRank)).setText("--");

        } else {
            List<Question> questionList = new ArrayList<>();
            // Only questions from sets that have already started count, plus pre-match sets even
            // before their start time.
            for (QuestionSet questionSet : match.getQuestionSets()) {
                if (questionSet.getStartOn().getTime() < System.currentTimeMillis()) {
                    questionList.addAll(questionSet.getQuestions());

                } else if (questionSet.getIsPreMatch()) {
                    questionList.addAll(questionSet.getQuestions());
                }
            }

            //Remove questions announced as invalid
            removeInvalidQuestions(questionList);

            // This cleanup must come after removeInvalidQuestions, which still needs the
            // INVALID_QUESTION entries to find those questions. SELECT_ANSWER and INVALID_QUESTION
            // entries are then dropped, so they are never compared with the user's answer.
            List<AnswerModel> delAnswerModels = new ArrayList<>();
            for (AnswerModel answerModel : answerModels) {
                if (answerModel.getAnswer().equalsIgnoreCase("SELECT_ANSWER")) {
                    delAnswerModels.add(answerModel);
                } else if (answerModel.getAnswer().equalsIgnoreCase("INVALID_QUESTION")) {
                    delAnswerModels.add(answerModel);
                }
            }

            answerModels.removeAll(delAnswerModels);


            int point = 0;
            int totalAnswered = 0;
            int threeCount = 0;
            for (Question question : questionList) {
                // A null answer means the user gave none for this question; it scores nothing and
                // resets the streak.
                String myAnswer = getMatchHelper().getAnswerById(question.getId());
                if (myAnswer != null) {

                    AnswerModel answerModel = getAnswerModel(question);
                    if (answerModel != null) {
                        if (myAnswer.equalsIgnoreCase(answerModel.getAnswer())) {
                            point += 2;

                            threeCount++;
                            if (threeCount == 3) {
                                point += 3;
                                threeCount = 0;
                            }
                        } else {
                            threeCount = 0;
                            point -= 1;
                        }
                    } else {
                        // No announced answer for this question
                        threeCount = 0;
                    }
                    // Counts every question the user answered, including those without an
                    // announced answer, so the completion bonus depends only on the user's own
                    // answers.
                    totalAnswered++;
                } else {
                    threeCount = 0;
                }
            }


            // A completed match in which the user answered every counted question earns +5; the
            // size check stops an empty question list from qualifying through 0 == 0.
            if (match.getMatchCompeleted() && questionList.size() > 0 && questionList.size() == totalAnswered) {
                point += 5;
            }

            pointStr = "" + point;
            ((TextView) findViewById(R.id.tv_yourScore)).setText("" + point);
            ((TextView) findViewById(R.id.tv_yourRank)).setText("--");

            // The request may finish after a controller has opened, so the new score is pushed to
            // whichever one is current.
            if (nextController != null) {
                nextController.showUserPoints(pointStr);
            }

            if (questionController != null) {
                questionController.showUserPoints(pointStr);
            }
        }
    }


    /**
     * Linear scan returning the first announced answer whose question id matches, or null when
     * none does.
     */
    public AnswerModel getAnswerModel(Question question) {
        AnswerModel answerModel = null;
        for (AnswerModel answerItem : answerModels) {
            if (question.getId() == answerItem.getQuestionId()) {
                answerModel = answerItem;
                break;
            }
        }
        return answerModel;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("match_parce", match);
        super.onSaveInstanceState(outState);
    }


}
