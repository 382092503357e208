/*
 * Declares two Retrofit GET calls, one returning a list of innings scores and one returning a
 * single match schedule, both parsed into the model classes.
 */
package com.ixvalio.live.network;

import com.ixvalio.live.model.ServerMatchSchedule;
import com.ixvalio.live.model.ServerMatchScore;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ScoreService {

    @GET("matches/score")
    Call<List<ServerMatchScore>> getLiveScore();

    @GET("matches/schedule")
    Call<ServerMatchSchedule> getLiveSchedule();

}
