/*
 * Keeps one shared, lazily created controller that builds quiz dashboard data and hands it to
 * registered listeners. That data is the current or next quiz plus up to three later ones.
 * loadQuizList uses the quiz list cached as JSON in QuizPref when it is under 20 minutes old;
 * otherwise it fetches the list from the server and caches it with a refresh timestamp. In both
 * cases QuizListLoader processes the list off the main thread. Its result comes back through
 * onQuizDataLoaded, which then refetches a stale list, asks the server whether a quiz starting
 * soon was deleted, or notifies listeners. The loader writes quizDashboardData before listeners
 * hear SUCCESS, and isLoadingFromServer keeps fetches from overlapping.
 */
package com.ixvalio.live.realTimeQuiz.controller;

import android.os.AsyncTask;

import com.ixvalio.live.CricApplication;
import com.ixvalio.live.firebase.NotificationPost;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.Callback;
import com.ixvalio.live.network.QuizService;
import com.ixvalio.live.realTimeQuiz.controller.QuizPref.QuizKeys;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizDashboardData;
import com.ixvalio.live.realTimeQuiz.util.QuizUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

public class QuizController {

    /**
     * 20 minutes in milliseconds (1,200,000). It is both the maximum age of the cached list and
     * the minimum gap between server fetches.
     */
    private static final long REFRESH_INTERVAL = 20 * 60 * 1000;
    /**
     * 30 minutes in milliseconds (1,800,000). A quiz starting within this window gets a deletion
     * check, and a quiz that started less than this long ago still counts as the current one.
     */
    private static final long DELETE_CHECK_TIME_DIFFERENCE = 30 * 60 * 1000;

    private QuizPref quizPref;
    /**
     * Set by QuizListLoader before onQuizDataLoaded runs, and passed to every listener on SUCCESS.
     */
    public QuizDashboardData quizDashboardData;
    /**
     * Weak references, so registering does not keep a listener alive; cleared entries are skipped
     * when notifying but stay in the list.
     */
    private List<WeakReference<QuizControllerListener>> listenerList;
    /**
     * Set before a fetch starts and reset in each of the three callback paths, so a second request
     * is dropped while one is in flight.
     */
    private boolean isLoadingFromServer;

    public interface QuizControllerListener {
        void onQuizDashboardDataLoaded(QuizDashboardData quizDashboardData);

        void onQuizListFailed(Status status);
    }

    public enum Status {
        NO_NETWORK, NO_DATA_AVAILABLE, SUCCESS
    }

    private static QuizController quizController;

    private QuizController() {
        listenerList = new ArrayList<>();
        // Uses the application context, so the singleton does not hold on to any activity.
        quizPref = QuizPref.getQuizPref(CricApplication.getCricApplication());
    }

    static final Object lock = new Object();

    /**
     * Creation happens under the lock, so two threads calling this first at the same time still
     * get one instance.
     */
    public static QuizController getQuizController() {

        synchronized (lock) {
            if (quizController == null) {
                quizController = new QuizController();
            }

            return quizController;
        }
    }

    public void addQuizControllerListener(QuizControllerListener quizControllerListener) {
        // Duplicates are not checked: adding the same listener twice makes it receive each
        // notification twice.
        listenerList.add(new WeakReference<>(quizControllerListener));
    }

    public void loadQuizList() {
        List<Quiz> quizList;

        try {
            //check if saved quiz is available
            Gson gson = new Gson();
            // An absent value yields null and malformed JSON throws, so both cases end in a server
            // fetch.
            quizList = gson.fromJson(quizPref.getStringValue(QuizKeys.LAST_SAVED_QUIZ_LIST), new TypeToken<List<Quiz>>() {
            }.getType());

            if (quizList == null) {
                loadQuizListFromServer();
            } else {
                long lastRefresh = quizPref.getLongValue(QuizKeys.LAST_QUIZ_REFRESH);
                // Example: a list saved 5 minutes ago gives 300,000 < 1,200,000, so the cached
                // list is reprocessed without a network call.
                if (System.currentTimeMillis() - lastRefresh < REFRESH_INTERVAL) {
                    new QuizListLoader(QuizController.this, quizList).execute();
                } else {
                    loadQuizListFromServer();
                }
            }
        } catch (Exception e) {
            // If the cache is unreadable but was refreshed within 20 minutes,
            // loadQuizListFromServer returns at once and no listener is notified.
            loadQuizListFromServer();
        }
    }

    private void notifyListeners(Status status) {
        for (WeakReference<QuizControllerListener> listener : listenerList) {
            if (listener.get() != null) {
                QuizControllerListener quizControllerListener = listener.get();
                // Both NO_DATA_AVAILABLE and NO_NETWORK go to onQuizListFailed; only SUCCESS
                // delivers the stored dashboard data.
                switch (status) {
                    case SUCCESS:
                        quizControllerListener.onQuizDashboardDataLoaded(quizDashboardData);
                        break;
                    case NO_DATA_AVAILABLE:
                    case NO_NETWORK:
                        quizControllerListener.onQuizListFailed(status);
                        break;
                }
            }
        }
    }

    /**
     * Removes at most one entry per call, the last match found in the list, so a listener added
     * twice needs two calls.
     */
    public synchronized void removeListener(QuizControllerListener listener) {
        WeakReference<QuizControllerListener> delete = null;
        for (WeakReference<QuizControllerListener> item : listenerList) {
            if (item.get() != null && item.get().equals(listener)) {
                delete = item;
            }
        }

        if (delete != null) {
            listenerList.remove(delete);
        }
    }

    /**
     * Receives the loader's result on the main thread. With no data it refetches if the cache is
     * over 20 minutes old, otherwise it reports NO_DATA_AVAILABLE.
     */
    private void onQuizDataLoaded(QuizDashboardData data, Status status) {
        long lastRefresh = quizPref.getLongValue(QuizKeys.LAST_QUIZ_REFRESH);
        if (status == Status.NO_DATA_AVAILABLE) {
            if (System.currentTimeMillis() - lastRefresh > REFRESH_INTERVAL) {
                loadQuizListFromServer();
            } else {
                notifyListeners(Status.NO_DATA_AVAILABLE);
            }
        } else {
            if (data.getUpcomingQuiz()==null) {
                if (System.currentTimeMillis() - lastRefresh > REFRESH_INTERVAL){
                    loadQuizListFromServer();
                }else{
                    notifyListeners(Status.NO_DATA_AVAILABLE);
                }
            }else {

                // Example: a quiz starting in 10 minutes gives 600,000 ≤ 1,800,000, and one that
                // started already gives a negative value, so both get a deletion check before
                // listeners hear SUCCESS.
                long timeDiff = data.getUpcomingQuiz().getStartTime().getTime() - System.currentTimeMillis();
                if (timeDiff <= DELETE_CHECK_TIME_DIFFERENCE){
                    checkIfUpcomingQuizDeleted(data.getUpcomingQuiz());
                }else{
                    quizDashboardData = data;
                    notifyListeners(status);
                }
            }
        }
    }

    /**
     * A true body leads to deleteQuizNow, which reruns the loader and comes back through
     * onQuizDataLoaded. Any other answer reports SUCCESS with the data the loader already stored.
     */
    private void checkIfUpcomingQuizDeleted(final Quiz upcomingQuiz) {
        ApiClient.get("https://api.quiz.example/api/v2/")
                .create(QuizService.class)
                .isQuizDeleted(upcomingQuiz.getId())
                .enqueue(new Callback<Boolean>() {
                    @Override
                    public void success(Response<Boolean> response) {
                        if (response.body()!=null && response.body()){
                            deleteQuizNow(upcomingQuiz.getId());
                        }else{
                            notifyListeners(Status.SUCCESS);
                        }
                    }

                    // A server error, like a null body, leaves the quiz as not deleted.
                    @Override
                    public void failure(String errorBody, int errorCode) {
                        notifyListeners(Status.SUCCESS);
                    }

                    @Override
                    public void onNetworkFail(String errorMessage) {
                        notifyListeners(Status.NO_NETWORK);
                    }
                });
    }

    /**
     * Removes only the first cached quiz with a matching id, saves the shortened list, and
     * reprocesses it. If no quiz matches, no listener is notified.
     */
    private void deleteQuizNow(long quizId) {
        Gson gson = new Gson();
        List<Quiz> quizList = gson.fromJson(quizPref.getStringValue(QuizKeys.LAST_SAVED_QUIZ_LIST),
                new TypeToken<List<Quiz>>() {
                }.getType());

        if (quizList!=null && quizList.size() > 0){
            Quiz deleteQuiz = null;
            for (Quiz quiz : quizList){
                if (quiz.getId() == quizId){
                    deleteQuiz = quiz;
                    break;
                }
            }

            if (deleteQuiz!=null){
                quizList.remove(deleteQuiz);
                quizPref.setString(QuizKeys.LAST_SAVED_QUIZ_LIST, new Gson().toJson(quizList));
                new QuizListLoader(QuizController.this, quizList).execute();
            }
        }
    }

    /**
     * Returns without notifying anyone when the list was refreshed within 20 minutes or a fetch is
     * already running.
     */
    private void loadQuizListFromServer() {
        long lastRefresh = quizPref.getLongValue(QuizKeys.LAST_QUIZ_REFRESH);
        if (System.currentTimeMillis() - lastRefresh < REFRESH_INTERVAL) {
            return;
        }

        if (isLoadingFromServer) {
            return;
        }

        isLoadingFromServer = true;
        ApiClient.get("https://api.quiz.example/api/v2/")
                .create(QuizService.class)
                .getQuizList("en")
                .enqueue(new Callback<List<Quiz>>() {
                    @Override
                    public void success(Response<List<Quiz>> response) {
                        isLoadingFromServer = false;

                        // A null body is saved as the JSON text null, which reads back as a null
                        // list, so the loader reports NO_DATA_AVAILABLE.
                        quizPref.setString(QuizKeys.LAST_SAVED_QUIZ_LIST, new Gson().toJson(response.body()));
                        // The timestamp is updated whatever the body holds, which blocks further
                        // fetches for 20 minutes.
                        quizPref.setLongValue(QuizKeys.LAST_QUIZ_REFRESH, System.currentTimeMillis());

                        new QuizListLoader(QuizController.this, response.body()).execute();
                    }

                    @Override
                    public void failure(String errorBody, int errorCode) {
                        // An HTTP error brings no list, so listeners hear there is no data.
                        isLoadingFromServer = false;
                        notifyListeners(Status.NO_DATA_AVAILABLE);
                    }

                    @Override
                    public void onNetworkFail(String errorMessage) {
                        isLoadingFromServer = false;
                        notifyListeners(Status.NO_NETWORK);
                    }
                });
    }

    /**
     * Builds the dashboard in doInBackground and hands it to the controller in onPostExecute on
     * the main thread. The controller is held weakly, so a collected controller simply gets no
     * callback.
     */
    static class QuizListLoader extends AsyncTask<Void, Void, QuizController.Status> {

        /**
         * This list is changed in place while the dashboard is built.
         */
        List<Quiz> quizList;
        WeakReference<QuizController> quizControllerWeakReference;
        QuizDashboardData quizDashboardData;

        QuizListLoader(QuizController quizController, List<Quiz> quizList) {
            this.quizList = quizList;
            quizControllerWeakReference = new WeakReference<>(quizController);
            quizDashboardData = new QuizDashboardData();
        }

        @Override
        protected QuizController.Status doInBackground(Void... voids) {

            return createQuizDashboardData(quizList, quizDashboardData);

        }

        @Override
        protected void onPostExecute(QuizController.Status status) {
            super.onPostExecute(status);

            if (quizControllerWeakReference.get() != null) {
                quizControllerWeakReference.get().onQuizDataLoaded(quizDashboardData, status);
            }
        }


        /**
         * Drops deleted and finished quizzes and sorts the rest with QuizComparator. It then picks
         * the current quiz (started under 30 minutes ago) or else the earliest quiz still to
         * start, and keeps up to three of the others. It returns SUCCESS only when a quiz was
         * picked.
         */
        QuizController.Status createQuizDashboardData(List<Quiz> quizList, QuizDashboardData quizDashboardData) {
            List<Quiz> upcomingThreeQuizzes;
            QuizController.Status status;
            if (quizList != null && quizList.size() != 0) {

                //removing deleted and completed quizzes.
                List<Quiz> finishedQuizList = new ArrayList<>();
                for (Quiz quiz : quizList) {
                    if (quiz.isDeleted()) {
                        finishedQuizList.add(quiz);
                    } else if ((quiz.getCallingSequence().getOutroEndAt() - 5000) < System.currentTimeMillis()) {
                        finishedQuizList.add(quiz);
                    }
                }

                quizList.removeAll(finishedQuizList);
                Collections.sort(quizList, new QuizUtil.QuizComparator());


                //check if a quiz has started within the last 30 minutes
                List<Quiz> pastQuiz = new ArrayList<>();
                Quiz nextScheduledQuiz = null;
                for (Quiz quiz : quizList) {
                    if (quiz.getStartTime().getTime() < System.currentTimeMillis()) {
                        pastQuiz.add(quiz);
                        // If several started quizzes qualify, the last one in sorted order wins.
                        if ((System.currentTimeMillis() - quiz.getStartTime().getTime()) < DELETE_CHECK_TIME_DIFFERENCE) {
                            nextScheduledQuiz = quiz;
                        }
                    }
                }
                if (nextScheduledQuiz != null) {
                    pastQuiz.remove(nextScheduledQuiz);
                    // Every other started quiz is dropped, so only quizzes still to start remain
                    // besides the current one.
                    quizList.removeAll(pastQuiz);
                } else {
                    quizList.removeAll(pastQuiz);

                    //quiz is not happening now. So get the first upcoming quiz and show a countdown timer to that.
                    if (quizList.size() > 0) {
                        nextScheduledQuiz = quizList.get(0);
                    }
                }
                // When no quiz was picked this removes nothing, because the argument is null.
                quizList.remove(nextScheduledQuiz);

                int count = 0;
                upcomingThreeQuizzes = new ArrayList<>();

                // Keeps the first three remaining quizzes in sorted order; for example, five
                // remaining give three.
                for (Quiz quiz : quizList) {
                    if (count < 3) {
                        upcomingThreeQuizzes.add(quiz);
                    }

                    count++;
                }

                quizDashboardData.setQuizList(upcomingThreeQuizzes);
                quizDashboardData.setUpcomingQuiz(nextScheduledQuiz);
                // Written from the background thread, before onPostExecute passes the same object
                // to onQuizDataLoaded.
                quizControllerWeakReference.get().quizDashboardData = quizDashboardData;

                if (nextScheduledQuiz != null) {
                    try {
                        // Any exception from posting the notification is swallowed, so the status
                        // still reports SUCCESS.
                        NotificationPost.postRedirectToQuiz(CricApplication.getCricApplication(), nextScheduledQuiz);
                    } catch (Exception ignored) {
                    }
                    status = QuizController.Status.SUCCESS;
                } else {
                    status = QuizController.Status.NO_DATA_AVAILABLE;
                }
            } else {
                status = QuizController.Status.NO_DATA_AVAILABLE;
            }
            return status;
        }
    }
}
