/*
 * Shows the winner list and the current user's prize for one quiz, fetched by quiz id and user id.
 * onCreate reads the extras, may show the final-score ad dialog, shows a progress dialog and
 * schedules loadWinnerDataFirst after a random delay of one to four seconds. If that first fetch
 * returns no winners or fails, handleSecondTime schedules loadWinnerDataSecond after one to two
 * seconds; that fetch renders whatever it gets and reports errors. Rendering goes through
 * inflateList, which fills the totals, the user's own card and the RecyclerView from the shared
 * winnerData field, and onDestroy cancels any fetch that is still waiting to start.
 */
package com.ixvalio.live.realTimeQuiz.quizResult;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogFinalScore_ad;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.firebase.NotificationModel;
import com.ixvalio.live.firebase.NotificationPost;
import com.ixvalio.live.model.User;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;
import com.ixvalio.live.realTimeQuiz.LiveQuizWinnerAdapter;
import com.ixvalio.live.realTimeQuiz.models.Winner;
import com.ixvalio.live.realTimeQuiz.models.WinnerData;
import com.ixvalio.live.realTimeQuiz.quizService.CoinRefreshService;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AppProgressDialog;

import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

public class QuizResultActivity extends AppCompatActivity {
    User user;
    /**
     * Starts as an empty object but is replaced by each response body, so it can be null after a
     * second fetch whose body was null; inflateList is only called when it is not.
     */
    WinnerData winnerData = new WinnerData();
    private LiveQuizWinnerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set in inflateList from winnerData.myData; null means the user has no entry, and the card
     * then shows a zero amount.
     */
    Winner myWinner;
    long quizId;
    /**
     * True when the launching intent carries ARG_FROM_QUIZ with any value; only then does
     * createMyWinnerCard post a winning notification.
     */
    boolean isFromQuiz;
    AdMobController adMobController;
    String redirectActivity;
    Handler handler = new Handler();
    private DialogFinalScore_ad dialogFinalScore_ad;

    public static final String ARG_FROM_QUIZ = "ARG_FROM_QUIZ";

    public static final String ARG_QUIZ_ID = "arg_quiz_id";

    /**
     * Posted rather than run directly, so the first request waits a random one to four seconds; it
     * is removed in onDestroy if it has not run yet.
     */
    Runnable loadRunnableFirst = new Runnable() {
        @Override
        public void run() {
            loadWinnerDataFirst();
        }
    };

    Runnable loadRunnableSecond = new Runnable() {
        @Override
        public void run() {
            loadWinnerDataSecond();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);
        user = CricApplication.getCricApplication().getAppUser();
        Events.sendScreenName("Quiz_result");
        if (getIntent() != null && getIntent().hasExtra("redirectActivity")) {
            redirectActivity = getIntent().getStringExtra("redirectActivity");
        }

        // Defaults to 0 when the extra is missing, and that id is still sent in the request.
        quizId = getIntent().getLongExtra(ARG_QUIZ_ID, 0);
        adMobController = AdMobController.initializer(this);
        // Compared case-insensitively, so "liveQuiz" also shows the ad dialog; otherwise
        // dialogFinalScore_ad stays null, which onDestroy checks.
        if(redirectActivity != null && redirectActivity.equalsIgnoreCase("LiveQuiz")) {
            dialogFinalScore_ad = new DialogFinalScore_ad(this, adMobController);
            dialogFinalScore_ad.show();
        }

        if (getIntent().hasExtra(ARG_FROM_QUIZ)) {
            isFromQuiz = true;
        }

        // The progress dialog stays up until a fetch hides it; the first fetch leaves it showing
        // when it falls through to the retry.
        showProgressDialog();
        handler.postDelayed(loadRunnableFirst, getRandomDelay());

    }

    private void loadWinnerDataFirst() {
        Log.d("RandomData","First");
        QuizService apiEndPoint = ApiClient.get("https://api.trivia-backend.example/api/v2/").create(QuizService.class);
        Call<WinnerData> apiCall = apiEndPoint.winnerListById(quizId, user.getId());
        apiCall.enqueue(new Callback<WinnerData>() {
            @Override
            public void success(Response<WinnerData> response) {
                winnerData = response.body();
                // Only a non-null body with at least one winner ends here; an empty list is
                // treated like a failure and retried once.
                if (winnerData != null && winnerData.getWinners().size() != 0) {
                    hideProgressDialog();
                    inflateList();
                } else {
                    handleSecondTime();
                }
            }

            @Override
            public void failure(String errorStr, int code) {
                handleSecondTime();
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                handleSecondTime();
            }
        });
    }

    /**
     * Second and last attempt: unlike the first, it renders any non-null body even when the winner
     * list is empty, and on error it stops with a toast or the no-internet dialog instead of
     * retrying.
     */
    private void loadWinnerDataSecond() {
        QuizService apiEndPoint = ApiClient.get("https://api.trivia-backend.example/api/v2/").create(QuizService.class);
        Call<WinnerData> apiCall = apiEndPoint.winnerListById(quizId, user.getId());
        apiCall.enqueue(new Callback<WinnerData>() {
            @Override
            public void success(Response<WinnerData> response) {
                winnerData = response.body();
                if (winnerData != null) {
                    inflateList();
                }
                hideProgressDialog();
            }

            @Override
            public void failure(String errorStr, int code) {
                try {
                    hideProgressDialog();
                    Toast.makeText(QuizResultActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try {
                    hideProgressDialog();

                    new DialogNoInternet(QuizResultActivity.this)
                            .show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Only the first fetch calls this, so each screen makes at most one retry.
     */
    private void handleSecondTime() {
        handler.postDelayed(loadRunnableSecond, getRandomDelayInOneSecond());
    }

    private void createMyWinnerCard() {
        TextView tv_username = (TextView) findViewById(R.id.tv_liveQuiz_username);
        tv_username.setText(user.getFirstName() + "\n(You)");

        if (myWinner != null) {
            // The money string is parsed and reformatted to two decimals, e.g. "12.5" becomes the
            // R.string.Rs prefix followed by "12.50"; the same text goes into the notification.
            String content = getString(R.string.Rs) + String.format("%.2f", Double.parseDouble(myWinner.getMoney()));
            if(isFromQuiz) {
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setCategory("paytmWinning");
                notificationModel.setContent(getString(R.string.noti_quiz_winning, content));
                NotificationPost.postNotification(this, notificationModel, null);
            }

            ((TextView) findViewById(R.id.tv_liveQuiz_money)).setText(content);
        } else {
            ((TextView) findViewById(R.id.tv_liveQuiz_money)).setText(getString(R.string.Rs) + "0");
        }

        // Skips the Glide load when the activity is finishing, because the network callback that
        // leads here can run after finish().
        if (!isFinishing()) {
            Glide.with(this)
                    .load(user.getProfileImage())
                    .error(R.drawable.ic_users)
                    .into((ImageView) findViewById(R.id.ci_liveQuiz_userPhoto));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void inflateList() {
        ((TextView) findViewById(R.id.totalWinner)).setText("Total Winners: " + winnerData.getUsers());
        ((TextView) findViewById(R.id.tv_prizeMoney)).setText("Prize Money: " + getString(R.string.Rs) + winnerData.getPrizeMoney());
        // Looks up the current user's entry by id; it must run before createMyWinnerCard, which
        // reads myWinner.
        myWinner = winnerData.myData(user.getId());
        createMyWinnerCard();

        recyclerView = (RecyclerView) findViewById(R.id.rv_quizWinner);
        // A new adapter is built on every call, so a repeat render replaces the list rather than
        // updating it.
        adapter = new LiveQuizWinnerAdapter(this, winnerData);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void onBackClick(View v) {
        finish();
    }

    public void showProgressDialog() {
        // Created lazily on the first show, so hideProgressDialog does nothing until then.
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.showProgressDialog("");
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hideProgressDialog();
        }
    }

    AppProgressDialog progressDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removing both runnables stops a fetch that has not started yet from running after
            // the activity is gone.
            handler.removeCallbacks(loadRunnableFirst);
        } catch (Exception e) {
        }

        try {
            handler.removeCallbacks(loadRunnableSecond);
        } catch (Exception e) {
        }
        hideProgressDialog();
        if (dialogFinalScore_ad != null && dialogFinalScore_ad.isShowing()) {
            dialogFinalScore_ad.dismiss();
        }
        CoinRefreshService.refreshCoinData(true);
    }

    /**
     * nextInt(4000)+1 yields 1..4000, and values under 1000 get 1000 added, so the delay falls in
     * 1000..4000 ms; e.g. 350 becomes 1350, while 2500 stays as it is.
     */
    private static int getRandomDelay() {
        int delay = 1;
        try {
            Random randomGenerator = new Random();
            delay = randomGenerator.nextInt(4000)+1;
            if (delay<1000) {
                delay+=1000;
            }
        } catch (Exception e) {}
        return delay;
    }

    /**
     * Same scheme over 1..2000, giving 1000..2000 ms; e.g. 999 becomes 1999, while 1500 stays as
     * it is.
     */
    private static int getRandomDelayInOneSecond() {
        int delay = 1;
        try {
            Random randomGenerator = new Random();
            delay = randomGenerator.nextInt(2000)+1;
            if (delay<1000) {
                delay+=1000;
            }
        } catch (Exception e) {}
        return delay;
    }
}
