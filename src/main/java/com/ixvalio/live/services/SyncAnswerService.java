/*
 * Downloads the current user's saved answers for a match and stores them locally, once at match
 * start and once at result time. startService checks a per-match preference flag for the chosen
 * phase and skips the start if that flag is already set. Otherwise it passes the Parcelable match
 * and the phase in the intent. onHandleIntent requests the answers, and storeOldAnswers sets the
 * phase flag and hands the list to MatchDataController.saveAllAnswers; at result time it first
 * clears the per-question entries. The flag is set only after a successful response, so failed
 * syncs are retried.
 */
package com.ixvalio.live.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.Constants;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class SyncAnswerService extends IntentService {

    /**
     * These prefixes are joined with the match id to form the flag key; for example, match id 42
     * gives match_answer_sync_42.
     */
    public static final String FROM_MATCH_START = "match_answer_sync_";
    public static final String FROM_MATCH_RESULT = "match_answer_result_sync_";

    public static final String ARG_FROM_START = "arg_from_start";
    /**
     * Guards only the check-and-start in startService; the flag itself is written later, from the
     * response callback.
     */
    static final Object lock = new Object();

    public static void startService(Context context, Match match, boolean fromStart) {
        synchronized (lock) {
            if (fromStart) {
                boolean alreadySynced = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getBooleanValue(FROM_MATCH_START + match.getId());
                if (alreadySynced)
                    return;
            } else {
                boolean alreadySynced = SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).getBooleanValue(FROM_MATCH_RESULT + match.getId());
                if (alreadySynced)
                    return;
            }
            Intent intent = new Intent(context, SyncAnswerService.class);
            intent.putExtra("match_parce", match);
            intent.putExtra(ARG_FROM_START, fromStart);
            CricApplication.getCricApplication().startService(intent);
        }
    }

    public SyncAnswerService() {
        super("SyncAnswerService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            boolean fromStart = intent.getBooleanExtra(ARG_FROM_START, false);
            Match match = intent.getParcelableExtra("match_parce");
            // Without a match there is nothing to request.
            if (match != null) {
                // A null user throws when the request is built below, because user.getId() is read
                // there.
                final User user = CricApplication.getCricApplication().getAppUser();

                Retrofit retrofit = ApiClient.get("http://api.quizserver.example/api/v1/");
                MatchService matchService = retrofit.create(MatchService.class);

                Callback<List<AnswerModel>> theCallBack = new Callback<List<AnswerModel>>() {
                    @Override
                    public void success(Response<List<AnswerModel>> response) {
                        // match and fromStart are effectively final locals, so the callback can
                        // capture them.
                        storeOldAnswers(response.body(), match, fromStart);
                    }

                    @Override
                    public void failure(String errorStr, int errorcode) {

                    }

                    @Override
                    public void onNetworkFail(String errorMessage) {

                    }
                };
                matchService.getMyAnswer(match.getId(), user.getId()).enqueue(theCallBack);
            }
        }
    }

    private void storeOldAnswers(List<AnswerModel> serverAnswerModelList, Match match, boolean fromStart) {
        if (fromStart) {
            SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setBoolean(FROM_MATCH_START + match.getId(), true);
        } else {
            // At result time, each question of the first question set loses its entry in the
            // QuePref preferences, keyed by the question id as a string.
            SharedPreferences quePref = CricApplication.getCricApplication().getSharedPreferences(Constants.QuePref, Context.MODE_PRIVATE);
            QuestionSet questionSet = match.getQuestionSets().get(0);
            SharedPreferences.Editor editor = quePref.edit();
            for (Question question : questionSet.getQuestions()) {
                editor.remove(question.getId() + "");
                // commit runs on each pass of the loop and writes the removals made so far
                // synchronously.
                editor.commit();
            }
            SharedPrefController.getSharedPreferencesController(CricApplication.getCricApplication()).setBoolean(FROM_MATCH_RESULT + match.getId(), true);
        }
        // Runs for both phases, after the phase flag is set.
        MatchDataController.saveAllAnswers(serverAnswerModelList, CricApplication.getCricApplication());
    }
}
