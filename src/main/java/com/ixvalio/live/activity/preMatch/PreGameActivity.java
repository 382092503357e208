/*
 * Shows the pre-match screen for one match. It restores or receives the match and a list of other
 * unplayed matches, then lets PreMatchHelper pick which controller to inflate into the shared
 * container on each resume, and tears those controllers down on each pause. A one-second handler
 * loop counts down to the match start and closes the screen once the start has passed. Between
 * onStart and onStop an AnswerStatService is started and bound, and it is told to load data for
 * the match on each connection. When no pending list is supplied, one is fetched asynchronously
 * and handed to the question controller if one exists.
 */
package com.ixvalio.live.activity.preMatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.activity.match.MatchDataController;
import com.ixvalio.live.activity.match.MatchViewVF;
import com.ixvalio.live.activity.preMatch.controller.HowItWorksController;
import com.ixvalio.live.activity.preMatch.controller.PreNextController;
import com.ixvalio.live.activity.preMatch.controller.PreQuestionController;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.services.AnswerStatService;
import com.ixvalio.live.services.SyncAnswerService;
import com.ixvalio.live.utils.AdMobController;
import com.ixvalio.live.utils.AppProgressDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

public class PreGameActivity extends BaseActivity implements PreMatchHelper.MatchEventListener {

    private FirebaseAnalytics analytics;
    public AdMobController adMobController;
    /**
     * Dereferenced without a null check from onCreate onward; read from saved state or the intent
     * under the key match_parce.
     */
    private Match match;
    PreMatchHelper preMatchHelper;
    PreQuestionController preQuestionController;
    PreNextController preNextController;
    HowItWorksController howItWorksController;
    private AppProgressDialog progressDialog;
    /**
     * Other matches not yet played, minus the current one; it is passed to each controller and
     * grown later by createPendingMatchList.
     */
    private ArrayList<Match> incompleteMatches = new ArrayList<>();

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper; it drives the countdown loop.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_game);
        analytics = FirebaseAnalytics.getInstance(this);
        adMobController = AdMobController.initializer(this);
        Singular.init(getApplicationContext(), "YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");

        // Saved state takes precedence over the intent, so a recreated activity neither rereads
        // the intent nor fetches the pending list again.
        if (savedInstanceState != null) {
            match = savedInstanceState.getParcelable("match_parce");
            try {
                incompleteMatches = savedInstanceState.getParcelableArrayList("not_yet_played");
            } catch (Exception ex) {

            }
        } else {
            match = getIntent().getParcelableExtra("match_parce");
            if (getIntent().hasExtra("not_yet_played")) {
                ArrayList<Match> matches = getIntent().getParcelableArrayListExtra("not_yet_played");
                if (matches != null) incompleteMatches.addAll(matches);
            } else {
                // The request completes after onCreate returns, so the removal loop below sees an
                // empty list; the fetch filters out the current match by id itself.
                loadForPendingMatches();
            }
        }
        // The list can be null after a restore from a bundle that lacks the key.
        if(incompleteMatches != null) {
            Match tempMatch = null;
            for (Match lMatch : incompleteMatches) {
                // Keeps the last entry whose id matches, so only that one entry is removed.
                if (lMatch.getId() == match.getId()) {
                    tempMatch = lMatch;
                }
            }
            if (tempMatch != null) {
                incompleteMatches.remove(tempMatch);
            }
        }
        // Built before the first onResume, which calls showNextView on it.
        preMatchHelper = new PreMatchHelper(match, this, this);
        initHeader();
        initFooter();
        SyncAnswerService.startService(this, match, true);
        Events.sendScreenName(PreGameActivity.class.getSimpleName());
        setGroundImage();

    }

    /**
     * Match types not listed here leave the layout's default ground image.
     */
    private void setGroundImage(){
        switch (match.getAppMatchType()){
            case CRICKET:
                ((ImageView)findViewById(R.id.iv_ground_image)).setImageResource(R.drawable.img_cricket_ground);
                break;
            case FOOTBALL:
                ((ImageView)findViewById(R.id.iv_ground_image)).setImageResource(R.drawable.img_football_ground);
                break;
            case KABADDI:
                ((ImageView)findViewById(R.id.iv_ground_image)).setImageResource(R.drawable.img_kabaddi_ground);
                break;
            case TENNIS:
                ((ImageView)findViewById(R.id.iv_ground_image)).setImageResource(R.drawable.img_tennis_ground);
                break;
            case F1:
                ((ImageView)findViewById(R.id.iv_ground_image)).setImageResource(R.drawable.img_farmula_ground);
                break;
        }
    }
    private void initHeader() {
        new MatchViewVF(this, findViewById(android.R.id.content), match);
    }

    private void initFooter() {
        TextView prizeMoneyTV = (TextView) findViewById(R.id.tv_prizeMoney);
        prizeMoneyTV.setText(getString(R.string.Rs) + " " + match.getPriceMoney());
    }


    @Override
    protected void onStart() {
        super.onStart();
        super.showRule(match);
        // Starting as well as binding keeps the service alive apart from the binding; onStop both
        // unbinds and stops it.
        Intent intent = new Intent(this, AnswerStatService.class);
        startService(intent);
        // Records whether the bind was accepted, not whether the connection has arrived;
        // answerStatService stays null until onServiceConnected runs.
        isServiceBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        systemCheck();
        // Runs on every resume, so the container is rebuilt from the current answers after each
        // pause.
        if (preMatchHelper != null) preMatchHelper.showNextView();
        // The label is filled at once, then the posted runnable refreshes it each second until
        // onPause removes it.
        updateMatchStartTime();
        if (handler != null) handler.postDelayed(updateMatchStartTimeRunnable, 1000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each controller is paused and dropped so that the next onResume creates a fresh one
        // through the helper.
        if (preQuestionController != null) {
            preQuestionController.onPause();
            preQuestionController = null;
        }
        if (howItWorksController != null) {
            howItWorksController.onPause();
            howItWorksController = null;
        }
        if (preNextController != null) {
            preNextController.onPause();
            preNextController = null;
        }
        if(handler!=null){
            handler.removeCallbacks(updateMatchStartTimeRunnable);
        }
    }

    Runnable updateMatchStartTimeRunnable = new Runnable() {
        @Override
        public void run() {
            updateMatchStartTime();
            if(handler!=null){
                // Reposts itself, forming a one-second loop that only removeCallbacks in onPause
                // ends.
                handler.postDelayed(updateMatchStartTimeRunnable, 1000L);
            }
        }
    };


    @Override
    protected void onStop() {
        super.onStop();

        // The service is unbound and stopped whenever onStart's bind was accepted, connected or
        // not; answerStatService is cleared so callers see null rather than an unbound instance.
        if (isServiceBound) {
            unbindService(mServiceConnection);
            isServiceBound = false;
            answerStatService = null;
            try {
                Intent intent = new Intent(this, AnswerStatService.class);
                stopService(intent);
            } catch (Exception ex) {

            }
        }
    }

    private void updateMatchStartTime() {
        // Whole seconds until the start; the division truncates toward zero, so 999 ms left gives
        // 0 and shows 00:00:00.
        Long remainingSeconds = (match.getStartDate().getTime() - System.currentTimeMillis()) / 1000;
        int days = (int) TimeUnit.SECONDS.toDays(remainingSeconds);
        // hours is the total, not reduced by days, so 93784 s (1 day 2 h 3 min 4 s) shows
        // 26:03:04.
        long hours = TimeUnit.SECONDS.toHours(remainingSeconds);
        // Minutes and seconds are remainders after whole hours and whole minutes: 3725 s gives 62
        // - 60 = 2 minutes and 3725 - 3720 = 5 seconds, so the label reads 01:02:05.
        long minute = TimeUnit.SECONDS.toMinutes(remainingSeconds) - (TimeUnit.SECONDS.toHours(remainingSeconds) * 60);
        long seconds = TimeUnit.SECONDS.toSeconds(remainingSeconds) - (TimeUnit.SECONDS.toMinutes(remainingSeconds) * 60);

        StringBuilder timeRemaining = new StringBuilder();


        // Each part below 10 gets a leading zero.
        if (hours <= 9) {
            timeRemaining.append("0" + hours);
        } else {
            timeRemaining.append("" + hours);
        }
        if (minute <= 9) {
            timeRemaining.append(":0" + minute);
        } else {
            timeRemaining.append(":" + minute);
        }
        if (seconds <= 9) {
            timeRemaining.append(":0" + seconds);
        } else {
            timeRemaining.append(":" + seconds);
        }
        // A negative seconds part means the start has passed: 5 s after it, remainingSeconds and
        // seconds are both -5, so the label becomes Live and the screen closes.
        if (seconds > -1)
            ((TextView) (findViewById(R.id.tv_clock_timer_vf))).setText(timeRemaining);
        else {
            ((TextView) (findViewById(R.id.tv_clock_timer_vf))).setText("Live");
            try {
                finish();
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Both dialog methods create the dialog lazily, so either can be called first.
     */
    public void hideProgressDialog() {
        if (progressDialog == null)
            progressDialog = new AppProgressDialog(PreGameActivity.this);
        progressDialog.hideProgressDialog();
    }

    public void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new AppProgressDialog(PreGameActivity.this);
        progressDialog.showProgressDialog("Please Wait...");
    }

    // ************************** Controller events *********************************

    @Override
    public PreMatchHelper getMatchHelper() {
        return preMatchHelper;
    }

    @Override
    public void onNoPreMatchAvailable() {
        // Reached when the match has no pre-match question set or the helper throws, so the screen
        // closes.
        Toast.makeText(PreGameActivity.this, "No Slot Available", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void openHowItWorks(Match match) {
        try {
            // Each open method inflates a new controller into fragment_Container with the pending
            // list; any exception is swallowed and nothing else is shown.
            howItWorksController = new HowItWorksController();
            // This view takes no question set, so null is passed.
            howItWorksController.onCreateController(PreGameActivity.this, (LinearLayout) findViewById(R.id.fragment_Container), match, null, this, incompleteMatches);
        } catch (Exception ex) {

        }
    }

    @Override
    public void openPreQuestionView(QuestionSet preQuestionSet) {
        try {
            preQuestionController = new PreQuestionController();
            preQuestionController.onCreateController(this, (LinearLayout) findViewById(R.id.fragment_Container), match
                    , preQuestionSet, this, incompleteMatches);
        } catch (Exception ex) {

        }
    }


    @Override
    public void showNextSlotTiming(QuestionSet preQuestionSet) {
        try {
            preNextController = new PreNextController();
            preNextController.onCreateController(this, (LinearLayout) findViewById(R.id.fragment_Container), match
                    , preQuestionSet, this, incompleteMatches);
        } catch (Exception ex) {

        }
    }

    boolean isServiceBound;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read in onCreate.
        outState.putParcelable("match_parce", match);
        outState.putParcelableArrayList("not_yet_played", incompleteMatches);
        super.onSaveInstanceState(outState);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceDisconnected(ComponentName name) {
            // The binding stays until onStop unbinds it.
            answerStatService = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            AnswerStatService.LocalBinder mLocalBinder = (AnswerStatService.LocalBinder) service;
            answerStatService = mLocalBinder.getService();
            isServiceBound = true;
            // Loading restarts for this match on every connection, and a connection follows each
            // bind made in onStart.
            if (answerStatService != null) answerStatService.startLoading(match);
        }
    };
    AnswerStatService answerStatService;

    /**
     * Returns null before the connection arrives, after a disconnect and after onStop.
     */
    public AnswerStatService getAnswerStatService() {
        return answerStatService;
    }

    public void loadForPendingMatches() {

        // Falls back to en when no language is set.
        Language lang = CricApplication.getCricApplication().getLanguage();
        String language = "en";
        if (lang != null) {
            language = lang.getId();
        }

        com.ixvalio.live.network.Callback<List<Match>> matchListCallback = new com.ixvalio.live.network.Callback<List<Match>>() {
            @Override
            public void success(Response<List<Match>> response) {
                try {
                    List<Match> matches = response.body();
                    List<Match> sportSpecificMatch = new ArrayList<Match>();
                    //Logic to show specific match
                    for (Match match : matches) {

                        if (match.getAppMatchType() == PreGameActivity.this.match.getAppMatchType()) {
                            if (match.getId() != PreGameActivity.this.match.getId()) {
                                if (match.getStartDate().getTime() > System.currentTimeMillis()) {
                                    sportSpecificMatch.add(match);
                                }
                            }
                        }
                    }
                    createPendingMatchList(sportSpecificMatch);
                } catch (Exception exception) {
                }
            }

            // Failures and network errors leave the pending list unchanged.
            @Override
            public void failure(String errorStr, int code) {
            }

            @Override
            public void onNetworkFail(String errorMessage) {
            }
        };

        ApiClient.get("https://api.quizapp.example/api/v1/").create(MatchService.class)
                .getMatchListModels(language).enqueue(matchListCallback);

    }


    private void createPendingMatchList(List<Match> matches) {
        try {

            List<Match> newMatchList = new ArrayList<>();
            // Sorting first makes the list grow in start order, earliest first, after any entries
            // already present.
            Collections.sort(matches, new CustomComparator());

            MatchDataController matchDataController = new MatchDataController(this);
            for (Match match : matches) {
                // Called before isJoined is read, so it sees every fetched match, joined or not.
                matchDataController.addMatchJoinOrPending(match);
                if (!match.isJoined)
                    newMatchList.add(match);
            }
            if (newMatchList.size() > 0) {
                incompleteMatches.addAll(newMatchList);
                // Only an existing question controller is told; controllers created later receive
                // the list when they are built.
                if (preQuestionController != null && !isFinishing()) {
                    preQuestionController.setPendingMatches(incompleteMatches);
                }
            }
        } catch (Exception ex) {

        }
    }

    public class CustomComparator implements Comparator<Match> {
        @Override
        public int compare(Match o1, Match o2) {
            // Orders by start time, earliest first, using comparisons rather than subtraction, so
            // large millisecond gaps cannot overflow the int result.
            return o1.getStartDate().getTime() < o2.getStartDate().getTime() ? -1 : o1.getStartDate().getTime()
                    == o2.getStartDate().getTime() ? 0 : 1;
        }
    }
}
