// Stand-in for the AppLovin MAX SDK: an interstitial ad unit; a load is only logged.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

public class MaxInterstitialAd {

    private final String adUnitId;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "loadAd interstitial " + adUnitId);
    }
}
