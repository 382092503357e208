// Stand-in for com.unity3d.ads.IUnityAdsListener (Unity Ads SDK): a plain stand-in here.
package com.unity3d.ads;

/**
 * Unity Ads events, delivered on the main thread.
 */
public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
