/*
 * Loads one interstitial ad: setUnitId stores the unit id, then load builds a MaxInterstitialAd
 * for it on the given activity and starts fetching, replacing any earlier ad object.
 */
package app.sdk.ads;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * 插屏广告
 */
public class InterstitialAdLoader {

    private static final InterstitialAdLoader instance = new InterstitialAdLoader();

    private String unitId;

    private MaxInterstitialAd interstitialAd;

    public static InterstitialAdLoader getInstance() {
        return instance;
    }

    public InterstitialAdLoader setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void load(Activity activity) {
        interstitialAd = new MaxInterstitialAd(unitId, activity);
        interstitialAd.loadAd();
    }
}
