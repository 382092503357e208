/*
 * Dashboard interactor that keeps, in a final field, the listener it is built with.
 * QuizDashboardPresenterImpl passes itself as that listener.
 */
package com.ixvalio.live.realTimeQuiz.dashboard;

import com.ixvalio.live.realTimeQuiz.models.Quiz;

public class QuizDashboardInteractorImpl implements QuizDashboard.QuizDashboardInteractor {

    private final QuizDashboard.QuizDashboardInteractorListener listener;

    public QuizDashboardInteractorImpl(QuizDashboard.QuizDashboardInteractorListener listener) {
        this.listener = listener;
    }


    @Override
    public void loadQuizData() {

    }

    @Override
    public void updateAsyncQuizTimer(Quiz upcomingQuiz) {

    }

    @Override
    public void loadLatestQuizModel(Quiz quizToLoad) {

    }
}
