// Stand-in for the AppsFlyer SDK (an attribution service that can't be had here): nothing refers an install here,
// so every launch is organic; the first launch on this device is remembered in its own preferences.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Dev key ignored here; AppsFlyer needs it to identify the app.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer_stub", Context.MODE_PRIVATE);
        boolean firstLaunch = !preferences.getBoolean("launched", false);
        preferences.edit().putBoolean("launched", true).apply();
        Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("is_first_launch", firstLaunch);
        conversionData.put("af_status", "Organic");
        AppsFlyerConversionListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.onConversionDataSuccess(conversionData));
    }
}
