/*
 * Pairs an upcoming Quiz with a list of quizzes.
 */
package com.ixvalio.live.realTimeQuiz.models;

import java.util.ArrayList;
import java.util.List;

public class QuizDashboardData
{
    Quiz upcomingQuiz;
    List<Quiz> quizList = new ArrayList<>();

    public QuizDashboardData()
    {
    }

    public QuizDashboardData(Quiz upcomingQuiz, List<Quiz> quizList)
    {
        this.upcomingQuiz = upcomingQuiz;
        this.quizList = quizList;
    }

    public Quiz getUpcomingQuiz()
    {
        return upcomingQuiz;
    }

    public void setUpcomingQuiz(Quiz upcomingQuiz)
    {
        this.upcomingQuiz = upcomingQuiz;
    }

    public List<Quiz> getQuizList()
    {
        return quizList;
    }

    /**
     * Refills the held list in place, so earlier references to it see the change. A null argument
     * throws NullPointerException, and passing the held list itself leaves it empty because clear
     * runs first.
     */
    public void setQuizList(List<Quiz> quizList)
    {
        this.quizList.clear();
        this.quizList.addAll(quizList);
    }
}
