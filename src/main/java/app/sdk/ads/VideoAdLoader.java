/*
 * Loads a rewarded video for the unit id stored by setUnitId, which must come first; load asks
 * MaxRewardedAd.getInstance for that id. ExtraVideoAdLoader reuses this logic with its own
 * instance.
 */
package app.sdk.ads;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * 激励视频广告
 */
public class VideoAdLoader {

    private static final VideoAdLoader instance = new VideoAdLoader();

    private String unitId;

    private MaxRewardedAd rewardedAd;

    public static VideoAdLoader getInstance() {
        return instance;
    }

    public VideoAdLoader setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void load(Activity activity) {
        rewardedAd = MaxRewardedAd.getInstance(unitId, activity);
        rewardedAd.loadAd();
    }
}
