/*
 * Puts a MAX banner for one unit id at the bottom of a container the caller passes; setUnitId must
 * come before load, which reads the stored id.
 */
package app.sdk.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

/**
 * 横幅广告，加在游戏界面底部
 */
public class BannerAdLoader {

    private static final BannerAdLoader instance = new BannerAdLoader();

    private String unitId;

    private MaxAdView adView;

    public static BannerAdLoader getInstance() {
        return instance;
    }

    public BannerAdLoader setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void load(Activity activity, ViewGroup container) {
        adView = new MaxAdView(unitId, activity);
        // Converts 50 dp to pixels and truncates: density 2.625 gives 131.25, stored as 131.
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        adView.loadAd();
    }
}
