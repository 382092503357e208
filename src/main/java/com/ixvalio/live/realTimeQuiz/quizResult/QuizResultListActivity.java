/*
 * Loads the list of past quizzes, sorts it newest first and inserts a header entry before each
 * calendar day's results, then shows them in a RecyclerView through DayResultAdapter. The single
 * request starts from onCreate. Its success callback builds the shared quizResults list that the
 * adapter is given, and createAdapter refreshes the view. openResultForQuiz opens
 * QuizResultActivity for one entry and passes along the redirectActivity extra that this screen
 * received.
 */
package com.ixvalio.live.realTimeQuiz.quizResult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;
import com.ixvalio.live.realTimeQuiz.models.QuizResult;
import com.ixvalio.live.utils.AppProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class QuizResultListActivity extends AppCompatActivity {
    DayResultAdapter dayResultAdapter;
    /**
     * Shared with DayResultAdapter; the success callback appends to it in place, so it must be
     * filled before notifyDataSetChanged runs.
     */
    List<QuizResult> quizResults = new ArrayList<>();
    String redirectActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the request starts, because loadRecentQuizList shows it straight away.
        progressDialog = new AppProgressDialog(this);
        setContentView(R.layout.activity_quiz_result_list);
        Bundle getBundle = getIntent().getExtras();
        if (getBundle != null && getBundle.containsKey("redirectActivity")) {
            redirectActivity = getBundle.getString("redirectActivity");
        }
        loadRecentQuizList();
    }

    private void loadRecentQuizList() {
        progressDialog.showProgressDialog("");
        QuizService apiEndPoint = ApiClient.get("https://api.trivia-backend.example/api/v2/").create(QuizService.class);
        Call<List<QuizResult>> apiCall = apiEndPoint.getResultList();
        apiCall.enqueue(new Callback<List<QuizResult>>() {
            @Override
            public void success(Response<List<QuizResult>> response) {
                progressDialog.hideProgressDialog();
                List<QuizResult> tempResultList = new ArrayList<>(response.body());
                // Sorting newest first keeps each day's results together, so a change of day can
                // be found by comparing each result with the date of the last header.
                Collections.sort(tempResultList, new CustomComparator());
                Date lastDate = null;
                // A dummy entry is inserted as a day header before the first result of each day
                for (QuizResult quizResult : tempResultList) {
                    QuizResult dummy = null;
                    if (lastDate == null) {
                        lastDate = quizResult.getStartTime();
                        dummy = new QuizResult();
                        dummy.setStartTime(quizResult.getStartTime());
                        dummy.isDummy = true;
                    } else {
                        Calendar cal1 = Calendar.getInstance();
                        Calendar cal2 = Calendar.getInstance();
                        cal1.setTime(quizResult.getStartTime());
                        cal2.setTime(lastDate);
                        // Two times count as the same day when their year and day-of-year match in
                        // the default calendar and time zone; e.g. 23:50 and 00:10 on the next
                        // date are different days and get separate headers.
                        boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
                        if (!sameDay) {
                            lastDate = quizResult.getStartTime();
                            dummy = new QuizResult();
                            dummy.setStartTime(quizResult.getStartTime());
                            dummy.isDummy = true;
                        }
                    }

                    if (dummy != null) {
                        // For results at 21:00 and 10:00 on one date and 20:00 the day before, the
                        // list becomes header, 21:00, 10:00, header, 20:00.
                        quizResults.add(dummy);
                    }
                    quizResults.add(quizResult);
                }
                createAdapter();
            }

            @Override
            public void failure(String errorStr, int code) {
                try {
                    progressDialog.hideProgressDialog();
                    Toast.makeText(QuizResultListActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetworkFail(String errorMessage) {
                try {
                    progressDialog.hideProgressDialog();
                    new DialogNoInternet(QuizResultListActivity.this).show();
                } catch (Exception e) {
                }
            }
        });
    }

    private void createAdapter() {
        // The adapter and layout manager are attached only once; later calls just notify the
        // adapter that the shared list changed.
        if (dayResultAdapter == null) {
            RecyclerView recyclerView;
            recyclerView = (RecyclerView) findViewById(R.id.rv_quizWinner);
            dayResultAdapter = new DayResultAdapter(this, quizResults);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(dayResultAdapter);
        }
        dayResultAdapter.notifyDataSetChanged();
    }

    public void openResultForQuiz(QuizResult quizResult) {
        Intent intent = new Intent(this, QuizResultActivity.class);
        // ARG_FROM_QUIZ is not set here, so the opened result screen does not post a winning
        // notification.
        intent.putExtra("redirectActivity", redirectActivity);
        intent.putExtra(QuizResultActivity.ARG_QUIZ_ID, quizResult.getId());
        startActivity(intent);
    }

    public class CustomComparator implements
            Comparator<QuizResult> {

        @Override
        public int compare(QuizResult lhs, QuizResult rhs) {
            // Returns 1 when lhs is earlier, which gives descending order; e.g. comparing 10:00
            // with 12:00 returns 1, so the 12:00 result sorts first.
            return lhs.getStartTime().getTime() < rhs.getStartTime().getTime() ? 1 : (lhs.getStartTime().getTime() == rhs.getStartTime().getTime() ? 0 : -1);
        }
    }

    public void onBackClick(View v) {
        finish();
    }

    private AppProgressDialog progressDialog;

}
