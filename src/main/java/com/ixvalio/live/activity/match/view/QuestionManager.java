/*
 * Drives one set of match questions through asking, answering and recording. The constructor
 * restores locally stored answers and orders the list answered-first, and showQuestion then always
 * opens the first unanswered question in QuestionView and the count view. When none remain, it
 * reports the set id and asks the listener for the next schedule. QuestionView calls back into
 * onAnswer, which maps the chosen text to an option letter, saves it locally, posts it to the
 * server and updates the count view. Then showNextQuestion repeats the cycle. Progress lives in
 * the answer field of the shared Question objects.
 */
package com.ixvalio.live.activity.match.view;

import android.app.Activity;
import android.widget.Toast;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.activity.preMatch.PreGameActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.AnswerBody;
import com.ixvalio.live.model.AnswerStat;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.services.AnswerStatService;
import com.ixvalio.live.services.SyncAnswerService;
import com.ixvalio.live.utils.ConnectionManager;
import com.ixvalio.live.utils.SharedPrefController;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class QuestionManager implements QuestionView.QuestionViewListener {

    /**
     * Answered questions first, then unanswered, each group in incoming order; getNextQuestion
     * scans this order.
     */
    List<Question> questionList = new ArrayList<>();
    long questionSetId;
    private final Activity activity;
    private final QuestionView questionView;
    private final QuestionCountView questionCountView;
    private final QuestionManagerListener listener;
    private final Match match;
    MatchDataController dataController;
    boolean isCompletedEventCheck;

    private Question question;

    public QuestionManager(Activity activity, List<Question> questionList, QuestionView questionView, QuestionCountView questionCountView, QuestionManagerListener listener, Match match) {
        this.activity = activity;
        // Must be created before restructureQuestions runs, because that method reads stored
        // answers through it.
        dataController = new MatchDataController(activity);
        this.questionCountView = questionCountView;
        this.questionView = questionView;
        // questionSetId ends up as the question set of the last question and stays 0 for an
        // empty list; a non-numeric set value throws NumberFormatException.
        for (Question question : questionList) {
            questionSetId = Long.parseLong(question.getQuestionSet());
        }
        restructureQuestions(questionList);


        this.listener = listener;
        this.match = match;

    }

    // Orders questions so that already answered ones come before unanswered ones.
    private void restructureQuestions(List<Question> questionList) {
        List<Question> alreadyAnsweredQuestion = new ArrayList<>();
        List<Question> notAnsweredQuestion = new ArrayList<>();
        for (Question question : questionList) {
            if (question.getQuestionAnswer() == null) {
                // An answer saved locally in an earlier session is copied onto the question, so it
                // is not asked again.
                String questionAnswer = dataController.getAnswerById(question.getId());
                if (questionAnswer != null) {
                    question.setQuestionAnswer(questionAnswer);
                    alreadyAnsweredQuestion.add(question);
                } else {
                    notAnsweredQuestion.add(question);
                }
            } else {
                alreadyAnsweredQuestion.add(question);
            }
        }

        // Example: [q1 unanswered, q2 answered, q3 unanswered] becomes [q2, q1, q3].
        this.questionList.addAll(alreadyAnsweredQuestion);
        this.questionList.addAll(notAnsweredQuestion);
        if (questionCountView != null) {
            // Passes the method parameter, which shadows the field, so the count view gets the
            // incoming order and its "Q" numbers follow that order rather than the answered-first
            // order.
            questionCountView.populateCountView(questionList);
        }
    }

    private void addAnswerForQuestion(Long questionId, String answer) {
        dataController.addAnswerForQuestion(questionId, answer);
    }

    /**
     * Shows the next unanswered question, or ends the set when every question has an answer.
     */
    public void showQuestion() {
        Question question = getNextQuestion();
        if (question != null) {
            isCompletedEventCheck = true;
            this.question = getNextQuestion();
            questionView.showQuestion(question, this, this);
            if (questionCountView != null) {
                questionCountView.onQuestionOpen(question);
            }
        } else {
            // The set id as text, for example 12 becomes "12"; it is "0" when the constructor got
            // an empty list.
            listener.fireEvent(questionSetId + "");
            listener.showNextSchedule();
        }
    }

    @Override
    public void onAnswer(final Question question, String text) {
        // Without a connection nothing is stored or sent; the question keeps a null answer and is
        // offered again by the next showQuestion.
        if (ConnectionManager.checkConnection(activity)) {
            User user = CricApplication.getCricApplication().getAppUser();
            final AnswerBody answerBody = new AnswerBody();
            answerBody.setAppUserId(user.getId());
            // Options are tested A to D without regard to case, and the first match wins; text
            // matching no option sends a body with no given option and leaves the question
            // unanswered.
            if (question.getOptionA().equalsIgnoreCase(text)) {
                answerBody.setGivenOption("A");
                question.setQuestionAnswer("A");
                addAnswerForQuestion(question.getId(), "A");
            } else if (question.getOptionB().equalsIgnoreCase(text)) {
                question.setQuestionAnswer("B");
                answerBody.setGivenOption("B");
                addAnswerForQuestion(question.getId(), "B");
            } else if (question.getOptionC().equalsIgnoreCase(text)) {
                question.setQuestionAnswer("C");
                answerBody.setGivenOption("C");
                addAnswerForQuestion(question.getId(), "C");
            } else if (question.getOptionD().equalsIgnoreCase(text)) {
                question.setQuestionAnswer("D");
                answerBody.setGivenOption("D");
                addAnswerForQuestion(question.getId(), "D");
            }
            answerBody.setQuestionId(question.getId());
            answerBody.setMatchId(match.getId());
            // The request runs asynchronously, so the first-play event, the listener call and the
            // marker update below happen without waiting for the server.
            ApiClient.get("https://api.quizapp.example/api/v1/", 30000).create(MatchService.class).recordAnswer(answerBody).enqueue(new Callback<String>() {
                @Override
                public void success(Response<String> response) {
                    Toast.makeText(activity, R.string.submitted, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void failure(String errorStr, int code) {
                    // Status 208 starts SyncAnswerService for this match, and any exception it
                    // throws is swallowed; every other failure code resends the answer once.
                    if (code != 208) {
                        retryOneMore(answerBody);
                    } else {
                        try {
                            SyncAnswerService.startService(activity, match, true);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void onNetworkFail(String errorMessage) {
                    retryOneMore(answerBody);
                }
            });

            // Runs on each answer but reports only once per install, guarded by a stored
            // preference flag.
            fireFirstPlayEvent();
            listener.onUserAnswer();
            if (questionCountView != null) {
                questionCountView.onQuestionAnswered(question);
            }

        } else {
            try {
                if (activity != null && !activity.isFinishing()) {
                    DialogNoInternet dialogNoInternet = new DialogNoInternet(activity);
                    dialogNoInternet.show();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Resends the same body one more time; its callbacks do nothing, so no further retry follows.
     */
    private void retryOneMore(AnswerBody answerBody) {
        ApiClient.get("https://api.quizapp.example/api/v1/", 30000).create(MatchService.class).recordAnswer(answerBody).enqueue(new Callback<String>() {
            @Override
            public void success(Response<String> response) {
            }

            @Override
            public void failure(String errorStr, int code) {
            }

            @Override
            public void onNetworkFail(String errorMessage) {
            }
        });
    }

    @Override
    public void showNextQuestion() {
        showQuestion();
    }

    private void fireFirstPlayEvent() {
        // Set to true right after the event is sent, so later answers skip the SDK setup and event
        // call.
        boolean isFired = SharedPrefController.getSharedPreferencesController(activity).getBooleanValue("first_question_played");
        if (!isFired) {
            Singular.init(CricApplication.getCricApplication(), "SINGULAR_API_KEY", "SINGULAR_SECRET");
            Singular.event("first_question_played");
            SharedPrefController.getSharedPreferencesController(activity).setBoolean("first_question_played", true);
        }
    }

    public interface QuestionManagerListener {
        void fireEvent(String eventName);

        void onUserAnswer();

        void showNextSchedule();
    }

    /**
     * Returns the first question with a null answer, or null when all are answered, which ends the
     * set in showQuestion.
     */
    private Question getNextQuestion() {
        for (Question question : questionList) {
            if (question.getQuestionAnswer() == null) {
                return question;
            }
        }
        return null;
    }

    /**
     * Stops pending handlers in QuestionView while the host is paused.
     */
    public void onPause() {
        questionView.cancelHandlers();
    }

    /**
     * Returns a stat only when the host is a PreGameActivity whose AnswerStatService exists;
     * otherwise null.
     */
    public AnswerStat getAnswerStatService(Question question) {
        if (activity instanceof PreGameActivity) {
            AnswerStatService answerStatService = ((PreGameActivity) activity).getAnswerStatService();
            if (answerStatService != null) {
                return answerStatService.getAnswerStat(question.getId());
            }
            return null;
        } else {
            return null;
        }
    }
}
