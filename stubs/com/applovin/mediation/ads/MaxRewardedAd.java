// Stand-in for the AppLovin MAX SDK: a rewarded ad unit; a load is only logged.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

public class MaxRewardedAd {

    private final String adUnitId;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "loadAd rewarded " + adUnitId);
    }
}
