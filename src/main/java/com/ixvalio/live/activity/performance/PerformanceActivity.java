/*
 * Shows the user's score, rank and per-question results for one match once its answers are known.
 * onCreate reads the match and rank from the intent. Answers then come from the local database
 * when the intent flags a waiting or announced result, and from the match service over the network
 * otherwise. Either path ends in startCalculation, which runs PointSystem, fills the shared
 * questionList and answerModels, shows the total and builds one PerformanceFragment page per
 * question. Each selected page then writes a note comparing the user's answer with the announced
 * one, matched by question id.
 */
package com.ixvalio.live.activity.performance;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.activity.match.PointSystem;
import com.ixvalio.live.database.DatabaseHelper;
import com.ixvalio.live.database.DatabaseResultModel;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.Question;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.AppProgressDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.singular.sdk.Singular;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PerformanceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Intent extra keys. Only their presence is checked, and it decides which stored result set is
     * tried before falling back to the network.
     */
    public final static String WAITING_FOR_RESULT = "waitingForResult";
    public final static String ANNOUNCED_RESULT = "announced_result";

    /**
     * Filled only by startCalculation and read by onPageSelected and the arrow handlers. It is
     * cleared before each refill so a second calculation does not duplicate entries.
     */
    List<Question> questionList = new ArrayList<>();
    /**
     * Announced answers taken from PointSystem, matched to questions by id in getAnswerModel.
     */
    List <AnswerModel> answerModels = new ArrayList<>();
    AppProgressDialog progressDialog;
    private ViewPager viewPager;
    Match match;
    private DatabaseHelper helper;
    FirebaseAnalytics analytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance);

        analytics = FirebaseAnalytics.getInstance(this);
        Singular.init(getApplicationContext(), "YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");
        // After recreation, the match comes from the state written in onSaveInstanceState rather
        // than from the launching intent.
        if (savedInstanceState != null) {
            match = savedInstanceState.getParcelable("match_parce");
        } else {
            match = getIntent().getParcelableExtra("match_parce");
        }
        // Without a match nothing can be scored, so the screen closes. The else branch keeps the
        // rest of setup from running with a null match.
        if (match == null) {
            finish();
        } else {
            helper = new DatabaseHelper(this);
            initRank();
            checkForResultUser();


            Events.sendFirebaseEvent(analytics, "Check_your_performance");
            Events.sendScreenName(PerformanceActivity.class.getName());
        }
    }

    private void checkForResultUser() {
        // A stored result whose answer list is missing counts as absent, so the answers are loaded
        // from the network instead.
        if (getIntent().hasExtra(WAITING_FOR_RESULT)) {
            DatabaseResultModel model = helper.getWaitingResultData(match);
            if (model == null || model.getAnswerModelList() == null) {
                loadAnswers();
            } else {
                startCalculation(model.getAnswerModelList());
            }
        } else if (getIntent().hasExtra(ANNOUNCED_RESULT)) {
            DatabaseResultModel model = helper.getAnnouncedResultData(match);
            if (model == null || model.getAnswerModelList() == null) {
                loadAnswers();
            } else {
                startCalculation(model.getAnswerModelList());
            }
        } else {
            loadAnswers();
        }
    }

    private void initRank() {
        // Nothing is shown unless the intent carries RANK. A rank of 0 means no position yet, so
        // the text becomes a lower bound one past the ranked count: total_ranks 49 gives "Above
        // 50". With total_ranks 0 (total 1), the field is left as it is.
        if (getIntent().hasExtra("RANK")) {
            int totalUsers = getIntent().getIntExtra("total_ranks", 0);
            totalUsers += 1;
            long myRank = getIntent().getLongExtra("RANK", 0);
            if (myRank == 0) {
                if (totalUsers > 1)
                    ((TextView) findViewById(R.id.tv_yourRank)).setText("Above " + totalUsers);
            } else {
                ((TextView) findViewById(R.id.tv_yourRank)).setText("" + myRank);
            }
        }
    }

    private void slideQuestionViewPager(List<Question> questionList) {
        // Equal side padding with clipping turned off lets the neighbouring pages show at the
        // edges.
        int dpValue = (int) getResources().getDimension(R.dimen._20sdp);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setClipToPadding(false);
        viewPager.setClipToPadding(false);
        viewPager.setPadding(dpValue, 0, dpValue, 0);
        PerformancePagerAdapter adapter = new PerformancePagerAdapter(getSupportFragmentManager());
        // Numbering starts at 1, so the first fragment reads as question 1.
        int count = 1;
        for (Question question : questionList) {
            adapter.addFragment(PerformanceFragment.newInstance(question, count));
            count++;
        }
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // Setting the adapter does not report the first page as selected, so its note is filled in
        // by hand.
        onPageSelected(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    //region Load Answers
    private void loadAnswers() {




        // Fetches the announced answers for this match. Every callback hides the progress dialog
        // first.
        showProgressDialog();
        MatchService service = ApiClient.get("http://api.quiz-service.example/api/v1/").create(MatchService.class);
        Call<List<AnswerModel>> call = service.getAnnouncedAnswers(match.getId());
        call.enqueue(new Callback<List<AnswerModel>>() {
            @Override
            public void success(Response<List<AnswerModel>> response) {
                try {
                    hideProgressDialog();
                    // Any exception here, including one from a missing body, ends in the same
                    // toast as an empty list.
                    if (response.body().size() > 0) {
                        List<AnswerModel> answerModelList = response.body();
                        // Only answers for an announced result are stored, so a later visit with
                        // that flag can skip the network through checkForResultUser.
                        if (getIntent().hasExtra(ANNOUNCED_RESULT)) {
                            helper.insertAnnouncedResultData(match, answerModelList);
                        }
                        startCalculation(answerModelList);
                    } else {
                        Toast.makeText(PerformanceActivity.this, R.string.toast_unable_to_load_answers, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(PerformanceActivity.this, R.string.toast_unable_to_load_answers, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(String errorStr, int errorCode) {
                try {
                    hideProgressDialog();

                } catch (Exception e) {

                }
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try {
                    hideProgressDialog();
                    // A lost connection shows the no-internet dialog, while a server error only
                    // hides the spinner.
                    DialogNoInternet dialog = new DialogNoInternet(PerformanceActivity.this);
                    dialog.show();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Both lists must be refilled before the pager is built, because slideQuestionViewPager calls
     * onPageSelected(0), which reads them.
     */
    private void startCalculation(List<AnswerModel> answerModelList) {
        PointSystem system = new PointSystem(this, match, answerModelList);
        PointSystem.PointStats stats = system.calculatePoints();
        questionList.clear();
        if (system.getAllQuestionList() != null) {
            questionList.addAll(system.getAllQuestionList());
        }
        answerModels.clear();
        if (system.getServerAnswerModel() != null) {
            answerModels.addAll(system.getServerAnswerModel());
        }
        // A null stats result shows "--" instead of a number.
        if (stats == null) {
            ((TextView) findViewById(R.id.tv_yourScore)).setText("--");
        } else {
            ((TextView) findViewById(R.id.tv_yourScore)).setText("" + stats.getTotalPoints());
        }
        slideQuestionViewPager(questionList);

    }
    //endregion

    //region Progress Dialog
    public void showProgressDialog() {
        // The dialog is created lazily and reused across loads.
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.showProgressDialog(getString(R.string.loading));
    }

    public void hideProgressDialog() {
        // Creating the dialog here too means hiding works even if showProgressDialog never ran.
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.hideProgressDialog();
    }
    //endregion

    //region Page Change Listener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Builds the note for the page: the announced answer text or a not-yet-announced message,
        // then the user's own answer and its points. For example, an answer "b" against an
        // announced "B" matches ignoring case and shows 2. "A" against "B" shows -1. An answer
        // with nothing announced shows "--", and no answer shows 0. Any exception, such as a
        // position outside questionList, leaves the note unchanged.
        try {
            Question question = questionList.get(position);
            AnswerModel model = getAnswerModel(question);
            String myAnswer = question.getQuestionAnswer();
            String message;
            message = getString(R.string.correctAnswer);
            if (model != null)
                message += " " + getAnswerText(question, model.getAnswer());
            else
                message += " " + getString(R.string.yettoanswer);
            if (myAnswer != null) {
                message += "\n" + getString(R.string.myAnswer) + " " + myAnswer;
                if (model != null) {
                    if (myAnswer.equalsIgnoreCase(model.getAnswer()))
                        message += "\n" + getString(R.string.pointsEarned) + " 2";
                    else
                        message += "\n" + getString(R.string.pointsEarned) + " -1";
                } else
                    message += "\n" + getString(R.string.pointsEarned) + " --";
            }
            else {
                message += "\n" + getString(R.string.myAnswer) + " " + getString(R.string.notAnswered);
                message += "\n" + getString(R.string.pointsEarned) + " 0";
            }

            ((TextView) findViewById(R.id.tv_slideQuestionary_note)).setText(message);
        } catch (Exception e)
        {
        }
    }
    /**
     * Maps an option letter to its text. Any other value, including a lowercase letter or none,
     * reads as not declared.
     */
    public String getAnswerText(Question question, String answer) {
        String optionAnswer;
        // String.valueOf turns a null answer into the text "null", so the switch falls to default
        // instead of throwing.
        switch (String.valueOf(answer)) {
            case "A":
                optionAnswer = question.getOptionA();
                break;
            case "B":
                optionAnswer = question.getOptionB();
                break;
            case "C":
                optionAnswer = question.getOptionC();
                break;
            case "D":
                optionAnswer = question.getOptionD();
                break;
            default:
                optionAnswer = getString(R.string.not_declared); // yet to announce
                break;
        }
        return optionAnswer;
    }
    public AnswerModel getAnswerModel(Question question) {
        // A linear scan that returns the first answer whose question id matches, or null when
        // nothing for that question has been announced.
        AnswerModel retValue = null;
        for (AnswerModel answerModel:answerModels)
        {
            if(question.getId()==answerModel.getQuestionId())
            {
                retValue = answerModel;
                break;
            }
        }
        return retValue;
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    //endregion

    //region OnClick Events
    public void onPrevClick(View view) {
        // questionList stays empty until startCalculation runs, and viewPager is assigned only
        // then, so this check also keeps a null pager from being used.
        if (questionList.size() > 0) {
            int currentPage = viewPager.getCurrentItem();
            if (currentPage > 0) {
                viewPager.setCurrentItem(currentPage - 1, true);
            }
        }
    }

    public void onNextClick(View view) {
        if (questionList.size() > 0) {
            int currentPage = viewPager.getCurrentItem();
            if (currentPage < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(currentPage + 1, true);
            }
        }
    }
    //endregion

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads, so a recreated screen restores the match
        // without its intent.
        outState.putParcelable("match_parce", match);
        super.onSaveInstanceState(outState);
    }
}
