/*
 * Gson model of the masterData part of the master_data body, reached through MasterDataHolder. Its
 * fields are filled from the JSON keys and only read back through the getters.
 */
package com.ixvalio.live;

import com.ixvalio.live.model.Banner;
import com.ixvalio.live.model.Invite;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide content from master_data: banners, invite texts and the referral offer.
 */
public class MasterData {

    /**
     * Both lists start empty, so callers can test their size when the key is absent.
     */
    @SerializedName("banners")
    @Expose
    private List<Banner> banners = new ArrayList<>();
    @SerializedName("invites")
    @Expose
    private List<Invite> invites = new ArrayList<>();
    @SerializedName("referralLink")
    @Expose
    private String referralLink;
    /**
     * Zero when the key is absent, since a missing number leaves the field at its Java default.
     */
    @SerializedName("referralAmount")
    @Expose
    private long referralAmount;
    @SerializedName("refText")
    @Expose
    private String refText;
    @SerializedName("refUrl")
    @Expose
    private String refUrl;
    /**
     * False when the key is absent.
     */
    @SerializedName("refFlag")
    @Expose
    private boolean refFlag;

    /**
     * Returns the list itself, so a caller that changes it changes what every later reader of this
     * object sees.
     */
    public List<Banner> getBanners() {
        return banners;
    }

    public List<Invite> getInvites() {
        return invites;
    }

    public String getReferralLink() {
        return referralLink;
    }

    public long getReferralAmount() {
        return referralAmount;
    }

    public String getRefText() {
        return refText;
    }

    public String getRefUrl() {
        return refUrl;
    }

    public boolean isRefFlag() {
        return refFlag;
    }
}
