/*
 * Activity that shows at most one upcoming quiz, read from shared preferences, in a list driven by
 * UpcomingMatchAdapter. onCreate builds the adapter on itemList, then fills the list and notifies
 * the adapter. onStart and onStop start and pause the adapter's timers, so the adapter must exist
 * before onStart, which the activity lifecycle order ensures.
 */
package com.ixvalio.live.dummy;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixvalio.live.R;
import com.ixvalio.live.activity.match.adapter.UpcomingMatchAdapter;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.utils.SharedPrefController;

import java.util.ArrayList;
import java.util.List;

public class TestMatchDashboard extends AppCompatActivity {

    List<Object> itemList = new ArrayList<>();
    UpcomingMatchAdapter adapter;
    Quiz quiz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy);

        Quiz upcomingQuiz = SharedPrefController.Companion.getSharedPreferencesController(this)
                .getDataByKey("key_next_upcoming_quiz", Quiz.class);
        // A stored quiz that is already marked finished is dropped, which leaves the list empty.
        if (upcomingQuiz != null && !upcomingQuiz.isFinished()) {
            quiz = upcomingQuiz;
        }

        initRecycler();
        itemList.clear();
        if (quiz != null) {
            itemList.add(quiz);
        }
        adapter.notifyDataSetChanged();

    }

    public void initRecycler() {
        // The adapter is built only once, so repeated calls just refresh it.
        if (adapter == null) {
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new UpcomingMatchAdapter(this, itemList, null);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onStart() {
        super.onStart();
        adapter.startTimers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        adapter.pauseViewHolders();

    }

}
