package com.ixvalio.live.realTimeQuiz.dashboard;

import android.content.Intent;

import com.ixvalio.live.database.LiveQuizDataModel;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizTimer;

import java.util.List;

/**
 * Contract for the dashboard. The presenter drives the view and the interactor, and the interactor
 * reports back through QuizDashboardInteractorListener.
 */
public interface QuizDashboard {

    /**
     * Define methods available to the quiz dashboard view. These methods can be called by presenters. Implement this interface in Activity or Fragment.
     */
    interface QuizDashboardView {

        void registerActivityBroadcast();

        void unregisterActivityBroadcast();


        void showProgressDialog();

        void hideProgressDialog();

        void showNoInternetCard();

        void showRedirectingToQuizDialog();

        void startQuizNow(LiveQuizDataModel liveQuizDataModel);

        void onLatestQuizDataLoadingFail();

        void onLatestQuizDataLoaded();

        void updateCoinUI();
    }

    /**
     * Define methods available to the quiz dashboard presenter.
     */
    interface QuizDashboardPresenter {

        void getQuizData();

        void loadLatestQuizData(Quiz liveQuiz);

        void subscribeForLatestQuiz(Quiz liveQuiz);

        /**
         * The implementation reacts to "action_quiz_data" and "Coin_data_updated" and ignores
         * other actions.
         */
        void handleNewBroadcast(Intent intent);

        void updateQuizTimer(Quiz upcomingQuiz);

    }

    /**
     * Define the methods available to the quiz dashboard interactor.
     */
    interface QuizDashboardInteractor {

        void loadQuizData();

        void updateAsyncQuizTimer(Quiz upcomingQuiz);

        void loadLatestQuizModel(Quiz liveQuiz);
    }

    /**
     * Define the methods available to interact with the quiz dashboard presenter. These methods will be called by the interactor.
     */
    interface QuizDashboardInteractorListener {

        void onQuizDataFetched(Quiz upcomingQuiz, List<Quiz> quizList);

        void onQuizDataLoadingFail();

        void onQuizTimerChanged(QuizTimer quizTimer);

        void onLatestLiveQuizDataLoaded(LiveQuizDataModel liveQuizDataModel);

    }

}
