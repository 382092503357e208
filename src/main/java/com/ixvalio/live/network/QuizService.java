/*
 * Declares Retrofit calls for the real-time quiz. They list quizzes, fetch quiz data, join and
 * leave, submit single answers and final data, check deletion, read winners and results, record a
 * used life and read coins. Relative paths resolve against the base URL of the Retrofit instance
 * that builds the service.
 */
package com.ixvalio.live.network;

import com.ixvalio.live.realTimeQuiz.models.FinalQuizData;
import com.ixvalio.live.realTimeQuiz.models.Quiz;
import com.ixvalio.live.realTimeQuiz.models.QuizResult;
import com.ixvalio.live.realTimeQuiz.models.SingleQuizData;
import com.ixvalio.live.realTimeQuiz.models.UserJoin;
import com.ixvalio.live.realTimeQuiz.models.WinnerData;
import com.ixvalio.live.realTimeQuiz.quizService.LifeUsedService;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QuizService {

    /**
     * The parameter is named userId but is sent as the form field data. Retrofit URL-encodes it,
     * since encoded is not set.
     */
    @FormUrlEncoded
    @POST("quiz")
    Call<String> getQuizData(@Field("data") String userId);

    @GET("quiz")
    Call<List<Quiz>> getQuizList(@Query("lang") String lang);

    @POST("quiz_answer")
    Call<String> singleSubmit(@Body SingleQuizData data);

    @POST("quiz_final_data")
    Call<String> finalSubmit(@Body FinalQuizData data);

    /**
     * Shares the quiz_final_data path with finalSubmit and is told apart by HTTP method: a GET
     * with query parameters here, a POST with a body there.
     */
    @GET("quiz_final_data")
    Call<WinnerData> winnerListById(@Query("quizId") long quizId, @Query("userId") String
            userId);

    @POST("user_quiz/join")
    Call<String> userJoined(@Body UserJoin join);

    @POST("user_quiz/un_join")
    Call<String> userUnJoined(@Body UserJoin join);

    /**
     * quizId fills the path segment, and the converter must read the reply as a Boolean.
     */
    @GET("quiz/deleted/{quizId}")
    Call<Boolean> isQuizDeleted(@Path("quizId") long quizId);

    @GET("quiz/quizResults")
    Call<List<QuizResult>> getResultList();

    @POST("user_quiz/saveQuizUserLife")
    Call<String> onLifeUsed(@Body LifeUsedService.LifeDeduct lifeDeduct);

    @FormUrlEncoded
    @POST("getCoinWalletDetails")
    Call<String> getCoins(@Field("userId") String userId);

}
