// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads SDK): a plain
// stand-in here.
package com.google.android.gms.ads.reward;

/**
 * What a rewarded video pays, handed to onRewarded.
 */
public interface RewardItem {
}
