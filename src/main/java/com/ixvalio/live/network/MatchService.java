/*
 * Declares a Retrofit interface for the match, time, answer, ranking, wallet, user, feedback,
 * version, language and master-data endpoints. Retrofit generates the implementation. Each method
 * returns a Call that runs only when it is executed or enqueued, for example with this package's
 * Callback. Paths are relative and resolve against the base URL of the Retrofit instance that
 * builds the service. Arguments travel as query parameters on GET, as form fields on
 * @FormUrlEncoded POSTs, as bodies through the configured converter on @Body POSTs, or as parts of
 * one multipart upload.
 */
package com.ixvalio.live.network;

import com.ixvalio.live.MasterDataHolder;
import com.ixvalio.live.TimeData;
import com.ixvalio.live.activity.langauge.Language;
import com.ixvalio.live.dialogs.DialogSendReview;
import com.ixvalio.live.dialogs.model.RankMatrix;
import com.ixvalio.live.model.AnswerBody;
import com.ixvalio.live.model.AnswerModel;
import com.ixvalio.live.model.AnswerStat;
import com.ixvalio.live.model.AppVersion;
import com.ixvalio.live.model.Match;
import com.ixvalio.live.model.QuestionSet;
import com.ixvalio.live.model.RankModel;
import com.ixvalio.live.model.Transaction;
import com.ixvalio.live.model.User;
import com.ixvalio.live.model.UserKey;
import com.ixvalio.live.model.WalletDetailData;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MatchService {

    @GET("matches")
    Call<List<Match>> getMatchListModels(@Query("lang") String lang);

    /**
     * Same endpoint as getMatchListModels but typed String. The converter in use must support
     * String replies, and the caller parses the text itself.
     */
    @GET("matches")
    Call<String> getMatchList(@Query("lang") String lang);

    @GET("now")
    Call<TimeData> getCurrentTime();

    /**
     * The trailing slash is part of the relative path, so removing it changes the URL that is
     * requested.
     */
    @POST("answer/")
    Call<String> recordAnswer(@Body AnswerBody answerBody);

    /**
     * userId goes as a named part built from a RequestBody. The file part has no name in the
     * annotation, so it must be a MultipartBody.Part that carries its own name and headers.
     */
    @Multipart
    @POST("update")
    Call<User> upload(@Part("userId") RequestBody requestBody, @Part MultipartBody.Part file);

    @GET("question_sets/")
    Call<List<QuestionSet>> getMatchSlots(@Query("matchId") long matchId);

    @GET("rank/mostRecent")
    Call<List<RankModel>> getRecentRank();

    @GET("rank")
    Call<List<RankModel>> getLiveRanks(@Query("matchId") long matchId, @Query("userId") String userId);

    @GET("prize_matrix")
    Call<List<RankMatrix>> getPrizeMatrix(@Query("matchId") long matchId);

    @GET("rank/all")
    Call<List<RankModel>> getAllTimeRank();

    @GET("rank/result")
    Call<List<RankModel>> getMatchResult(@Query("matchId") long matchId, @Query("userId") String userId);

    @FormUrlEncoded
    @POST("getWalletDetailData")
    Call<List<Transaction>> getWalletTransaction(@Field("userid") String userId);

    @FormUrlEncoded
    @POST("answer/getUserAnswers")
    Call<List<AnswerModel>> getMyAnswer(@Field("matchid") long matchId, @Field("userid") String userId);

    @FormUrlEncoded
    @POST("getCorrectAnswers")
    Call<List<AnswerModel>> getAnnouncedAnswers(@Field("matchId") long matchId);

    /**
     * matchId fills the path segment, so 42 requests answer/stats/42.
     */
    @GET("answer/stats/{matchId}")
    Call<List<AnswerStat>> getAnswerStats(@Path("matchId") long matchId);

    /**
     * encoded = true sends the value without URL-encoding it, so the caller must pass text already
     * encoded for a form field. createUser below works the same way.
     */
    @FormUrlEncoded
    @POST("verify")
    Call<User> verifyUser(@Field(value = "data", encoded = true) String aUserResponse);

    @FormUrlEncoded
    @POST("countLauncher")
    Call<String> postSession(@Field("userId") String userId, @Field("version") String version);

    @FormUrlEncoded
    @POST("walletDetails")
    Call<WalletDetailData> getWalletData(@Field("userid") String userId);

    @GET("getAppVersionList")
    Call<List<AppVersion>> getSupportedVersionList();

    @FormUrlEncoded
    @POST("redeem")
    Call<String> transferNow(@Field("userId") String userId, @Field("amount") String amount);

    @GET("language/")
    Call<List<Language>> getSupportedLanguageList();

    @POST("saveFeedback")
    Call<String> saveFeedback(@Body DialogSendReview.Feedback feedback);

    /**
     * updateUser and updateUserDetail below both POST a UserKey body to the same updateUserDetail
     * path, so either one produces the same request.
     */
    @POST("updateUserDetail")
    Call<String> updateUser(@Body UserKey userKey);

    @FormUrlEncoded
    @POST("register")
    Call<String> createUser(@Field(encoded = true, value = "data") String userData);

    /**
     * All three fields are strings, so coins is sent as the caller's text rather than as a number.
     */
    @FormUrlEncoded
    @POST("addRewardCoins")
    Call<String> UpdateCoinOnServer(@Field("userId")String userId, @Field("coins")String coins, @Field("reason")String reason);

    @POST("updateUserDetail")
    Call<String> updateUserDetail(@Body UserKey userKey);

    @GET("master_data")
    Call<MasterDataHolder>getMasterData();

}
