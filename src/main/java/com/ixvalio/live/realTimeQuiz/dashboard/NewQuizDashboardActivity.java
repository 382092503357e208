/*
 * Activity that shows the quiz dashboard. It builds a presenter with itself as the view and
 * forwards received broadcasts to it. Registering and unregistering the receiver swallow any
 * exception, so a failed registration or an unregister without a prior register does not crash the
 * activity.
 */
package com.ixvalio.live.realTimeQuiz.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixvalio.live.R;
import com.ixvalio.live.database.LiveQuizDataModel;

public class NewQuizDashboardActivity extends AppCompatActivity implements QuizDashboard.QuizDashboardView{

    QuizDashboard.QuizDashboardPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_quiz_dashboard);
        presenter = new QuizDashboardPresenterImpl(this);
    }

    @Override
    public void registerActivityBroadcast() {


        try {
            IntentFilter intentFilter = new IntentFilter();
            // Both actions are the ones handled by QuizDashboardPresenterImpl.handleNewBroadcast.
            intentFilter.addAction("Coin_data_updated");
            intentFilter.addAction("action_quiz_data");
            registerReceiver(broadcastReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    @Override
    public void unregisterActivityBroadcast() {
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void hideProgressDialog() {

    }

    @Override
    public void showNoInternetCard() {

    }

    @Override
    public void showRedirectingToQuizDialog() {

    }

    @Override
    public void startQuizNow(LiveQuizDataModel liveQuizDataModel) {

    }

    @Override
    public void onLatestQuizDataLoadingFail() {

    }

    @Override
    public void onLatestQuizDataLoaded() {

    }

    @Override
    public void updateCoinUI() {

    }

    /**
     * Kept in a field so the same receiver instance is available to unregisterReceiver.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.handleNewBroadcast(intent);
        }
    };
}
