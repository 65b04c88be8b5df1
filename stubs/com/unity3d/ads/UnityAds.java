/*
 * Stand-in for the Unity Ads SDK (not served by any registry). No ad network is part of this
 * build, so initialisation always reports failure and no ad is shown.
 */
package com.unity3d.ads;

import android.content.Context;

public class UnityAds
{
    public interface IUnityAdsInitializationListener
    {
        void onInitializationComplete();

        void onInitializationFailed(String message);
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener)
    {
        listener.onInitializationFailed("Unity Ads is not part of this build");
    }
}
