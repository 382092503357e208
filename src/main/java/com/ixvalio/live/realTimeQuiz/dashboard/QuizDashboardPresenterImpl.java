package com.ixvalio.live.realTimeQuiz.dashboard;

import android.content.Intent;

import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizTimer;

import java.util.List;

/**
 * Presenter for the quiz dashboard. The activity creates it with itself as the view, and it builds
 * its own interactor with itself as that interactor's listener. Of its methods, handleNewBroadcast
 * has a body: it turns the quiz-data and coin-update broadcasts from the activity's receiver into
 * the matching view calls.
 */
public class QuizDashboardPresenterImpl implements QuizDashboard.QuizDashboardPresenter,
        QuizDashboard.QuizDashboardInteractorListener {

    QuizDashboard.QuizDashboardView quizDashboardView;
    QuizDashboard.QuizDashboardInteractor interactor;
    Quiz latestQuiz;

    public QuizDashboardPresenterImpl(QuizDashboard.QuizDashboardView quizDashboardView) {
        this.quizDashboardView = quizDashboardView;
        interactor = new QuizDashboardInteractorImpl(this);
    }

    @Override
    public void getQuizData() {

    }

    @Override
    public void loadLatestQuizData(Quiz liveQuiz) {

    }

    @Override
    public void subscribeForLatestQuiz(Quiz liveQuiz) {

    }

    @Override
    public void handleNewBroadcast(Intent intent) {
        // A broadcast with no action is ignored.
        if (intent.getAction() != null) {
            switch (intent.getAction()) {
                case "action_quiz_data":
                    // A quiz-data broadcast without the download_result extra is ignored. When the
                    // extra is present, true reports loaded data to the view and false reports a
                    // loading failure.
                    if (intent.hasExtra("download_result")) {
                        boolean result = intent.getBooleanExtra("download_result", false);
                        if (result) {
                            quizDashboardView.onLatestQuizDataLoaded();
                        } else {
                            quizDashboardView.onLatestQuizDataLoadingFail();
                        }
                    }
                    break;
                case "Coin_data_updated":
                    // A coin update only asks the view to refresh its coin display; the intent
                    // carries nothing further that is read here.
                    quizDashboardView.updateCoinUI();
                    break;
            }
        }
    }

    @Override
    public void updateQuizTimer(Quiz upcomingQuiz) {

    }

    @Override
    public void onQuizDataFetched(Quiz upcomingQuiz, List<Quiz> mUpcomingQuizList) {

    }

    @Override
    public void onQuizDataLoadingFail() {

    }

    @Override
    public void onQuizTimerChanged(QuizTimer quizTimer) {

    }

    @Override
    public void onLatestLiveQuizDataLoaded(LiveQuizDataModel liveQuizDataModel) {

    }
}
