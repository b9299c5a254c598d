// Stand-in for the AppLovin MAX SDK: a banner ad unit, a real (empty) View; a load is only logged.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class MaxAdView extends View {

    private final String adUnitId;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        Log.i("AppLovinSdk", "loadAd banner " + adUnitId);
    }
}
