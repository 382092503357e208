/*
 * Pairs the app-wide content with the quiz settings; CricApplication reads it back from shared
 * preferences and hands out its masterData part.
 */
package com.ixvalio.live;

import com.ixvalio.live.realTimeQuiz.models.MasterQuizData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of GET master_data, stored whole under "com.ixvalio.live.MasterDataHolder".
 */
public class MasterDataHolder {

    /**
     * Null when the body lacks this key, so callers of getMasterData must check for null.
     */
    @SerializedName("masterData")
    @Expose
    private MasterData masterData;
    @SerializedName("masterQuizData")
    @Expose
    private MasterQuizData masterQuizData;

    public MasterData getMasterData() {
        return masterData;
    }

    public MasterQuizData getMasterQuizData() {
        return masterQuizData;
    }
}
