package app.sdk;

import app.sdk.ads.BannerAdLoader;
import app.sdk.ads.ExtraVideoAdLoader;
import app.sdk.ads.InterstitialAdLoader;
import app.sdk.ads.VideoAdLoader;
import app.sdk.report.EventReporter;
import app.sdk.storage.LocalStore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.adjust.android.sdk.PagsmileActivity;
import com.adjust.android.sdk.WebActivity;
import com.adjust.android.sdk.callback.AdjustCallbackManager;
import com.adjust.android.sdk.model.ConfigBean;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkBridge {

    private static SdkBridge instance;
    private Activity activity;

    private boolean firstRun = true;

    private boolean overlayShown = false;


    private String stuffTurnState = "";

    private String attributionProvider = "";


    /**
     * 显示全屏遮罩
     */
    public void showOverlay(Activity activity) {
        if (!overlayShown) {
            try {
                SplashOverlay.getInstance().show(activity, activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e) {
                e.printStackTrace();
            }
            overlayShown = true;
        }
    }


    /**
     * 单例对象
     */
    public static SdkBridge getInstance() {
        if (instance == null) {
            synchronized (SdkBridge.class) {
                if (instance == null) {
                    instance = new SdkBridge();
                }
            }
        }
        return instance;
    }

    private SdkBridge() {
    }


    /**
     * 游戏SDK初始化
     */
    public void initGame() {
        Log.e("AdjustSDK", "game_init");
        try {
            ConfigBean config = ConfigBean.load(activity);
            if (config == null || config.getProject() == null) {
                reportInitFailed("请依照文档将config.json文件放在项目的assets目录中");
                return;
            }
            String packageName = activity.getPackageName();
            try {
                String versionName = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
                AdjustCallbackManager.getInstance().callbackToGame("onPluginInitSuccess", versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();

            }
            ConfigBean.ProjectBean project = config.getProject();
            String aid = project.getId1();
            String serverConfig = LocalStore.get(activity, "server_config", "default");
            String attributionConfig = "appsflyer";
            if (!TextUtils.isEmpty(aid)) {
                attributionProvider = "appsflyer";
                attributionConfig = LocalStore.get(activity, "appsflyer_config", "default");
                initAppsFlyer(activity, aid);
            } else if (!TextUtils.isEmpty(project.getId2())) {
                attributionProvider = "adjust";
                attributionConfig = LocalStore.get(activity, "adjust_config", "default");
            }
            applyStuffTurn(attributionConfig, serverConfig);

            /** 测试模式显示开关按钮*/
            if (project.isTest()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addToggleButton(activity);
                    }
                });
            }
            fetchSdkConfig();
        } catch (Exception e) {
            e.printStackTrace();
            reportInitFailed(e.toString());
        }
    }


    /**
     * 初始化SDK，保存Activity
     */
    public void initSdk(Activity activity) {
        Log.e("AdjustSDK", "sdk_init");
        this.activity = activity;
    }


    /**
     * 通知游戏侧SDK初始化失败
     *
     * @param errorMessage 错误原因
     */
    private void reportInitFailed(String errorMessage) {
        AdjustCallbackManager.getInstance().callbackToGame("onPluginInitFailed", errorMessage);
    }


    /**
     * 启动添加兑换码视图界面
     */
    public void startPayment(String email, String amount) {
        if (!TextUtils.isEmpty(email)){
            LocalStore.put(activity, "email", email);
        }
        Intent intent = new Intent(activity, PagsmileActivity.class);
        String uuid = LocalStore.get(activity, "uuid");
        if (TextUtils.isEmpty(uuid)) {
            intent.putExtra("url", "https://wallet.pagsmile.com/authenticationYS?source=fjdh_" + activity.getPackageName().replace(".", "_"));
        } else {
            intent.putExtra("url", "https://wallet.pagsmile.com");
        }
        intent.putExtra("amount", amount);
        activity.startActivityForResult(intent, 111);
    }


    /**
     * 兑换状态改变回调
     */
    public synchronized void applyStuffTurn(String attributionConfig, String serverConfig) {
        Log.d("AdjustSDK", "config::" + serverConfig + "::" + attributionConfig);
        if ("default".equals(attributionConfig) && "default".equals(serverConfig)) {
            Log.e("AdjustSDK", "No_config");
            return;
        }
        if ("default".equals(serverConfig)) {
            if ("open".equals(attributionConfig)) {
                if (!stuffTurnState.equals("true")) {
                    AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "true");
                    stuffTurnState = "true";
                }
            } else {
                if (!stuffTurnState.equals("false")) {
                    AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "false");
                    stuffTurnState = "false";
                }
            }
        } else {
            if ("open".equals(serverConfig)) {
                if (!stuffTurnState.equals("true")) {
                    AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "true");
                    stuffTurnState = "true";
                }
            } else {
                if (!stuffTurnState.equals("false")) {
                    AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", "false");
                    stuffTurnState = "false";
                }
            }
        }
    }

    /**
     * 显示兑换开关按钮
     */
    private void addToggleButton(Activity activity) {
        Button toggleButton = new Button(activity);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        toggleButton.setText("切换兑换");
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkBridge.getInstance().notifyStuffTurnChanged(true);
                v.setVisibility(View.GONE);
            }
        });
        activity.addContentView(toggleButton, layoutParams);
    }

    /**
     * 初始化AppsFlyerSDK
     */
    private void initAppsFlyer(Activity activity, String devKey) {
        Log.e("AdjustSDK", "initAppsFlyerSDK::" + devKey);
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                if (!firstRun) {
                    return;
                }
                firstRun = false;
                Set<String> keySet = conversionData.keySet();
                if (keySet.contains("is_first_launch")) {
                    Object isFirstLaunch = conversionData.get("is_first_launch");
                    if (isFirstLaunch instanceof Boolean && !((Boolean) isFirstLaunch)) {
                        Log.e("AdjustSDK", "非第一次启动");
                        String serverConfig = LocalStore.get(activity, "server_config", "default");
                        String attributionConfig = LocalStore.get(activity, "appsflyer_config", "default");
                        applyStuffTurn(attributionConfig, serverConfig);
                        return;
                    }
                }
                JSONObject eventParams = new JSONObject();
                try {

                    if (keySet.contains("media_source")) {
                        String mediaSource = conversionData.get("media_source") + "";
                        eventParams.put("$media_source", mediaSource);
                        LocalStore.put(activity, "media_source", mediaSource);
                    } else {
                        eventParams.put("$media_source", "organic");
                        LocalStore.put(activity, "media_source", "organic");
                    }
                    SensorsDataAPI.sharedInstance().registerSuperProperties(eventParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.e("AdjustSDK", "第一次启动");
                EventReporter.getInstance().report("appsflyer", conversionData);
                for (String attrKey : keySet) {
                    Log.d("AdjustSDK", "attribute_conversion: " + attrKey + " = " + conversionData.get(attrKey));
                    if ("af_status".equals(attrKey)) {
                        String serverConfig = LocalStore.get(activity, "server_config", "default");
                        String attributionConfig = "open";
                        if ("Organic".equals(conversionData.get(attrKey))) {
                            Log.e("AdjustSDK", "自然安装");
                            attributionConfig = "close";
                        }
                        LocalStore.put(activity, "appsflyer_config", attributionConfig);
                        applyStuffTurn(attributionConfig, serverConfig);
                    }
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("AdjustSDK", "error getting conversion data: " + errorMessage);
                Map<String, Object> map = new HashMap<>();
                map.put("errorMessage", errorMessage);
                EventReporter.getInstance().report("onConversionDataFail", map);
                String serverConfig = LocalStore.get(activity, "server_config", "default");
                String attributionConfig = LocalStore.get(activity, "appsflyer_config", "default");
                applyStuffTurn(attributionConfig, serverConfig);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrKey : attributionData.keySet()) {
                    Log.d("AdjustSDK", "attribute_open: " + attrKey + " = " + attributionData.get(attrKey));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AdjustSDK", "error onAttributionFailure : " + errorMessage);
                Map<String, Object> map = new HashMap<>();
                map.put("errorMessage", errorMessage);
                EventReporter.getInstance().report("onAttributionFailure", map);
                String serverConfig = LocalStore.get(activity, "server_config", "default");
                String attributionConfig = LocalStore.get(activity, "appsflyer_config", "default");
                applyStuffTurn(attributionConfig, serverConfig);
            }
        };

        AppsFlyerLib.getInstance().init(devKey, conversionDataListener, activity);
        AppsFlyerLib.getInstance().start(activity);
    }


    /**
     * 初始化AppLovin SDK，完成后加载广告
     */
    private void initAppLovin() {
        ConfigBean.AppLovinBean applovin = ConfigBean.getConfig().getApplovin();
        AppLovinSdk.getInstance(this.activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(this.activity, configuration -> loadAds(applovin, configuration));
    }


    /**
     * 在线获取更多SDK配置
     */
    private void fetchSdkConfig() {
        try {
            initAppLovin();
            String packageName = activity.getPackageName();
            String distinctId = SensorsDataAPI.sharedInstance().getDistinctId();
            String url = "https://config.example/sdkconfig?package_name=" + packageName + "&distinct_id=" + distinctId + "&gaid=" + LocalStore.get(activity, "gaid") + "&idfv=&idfa=&attribution=appsflyer&media_source=" + LocalStore.get(activity, "media_source");
            new Thread(() -> fetchServerConfig(url)).start();
        } catch (Exception e) {
            reportInitFailed(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    /**
     * 在线获取更多SDK配置
     */
    private void fetchServerConfig(String getPath) {
        Log.e("AdjustSDK", "getServerConfig::" + getPath);
        BufferedReader reader = null;
        try {
            URL url = new URL(getPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String result = buffer.toString();
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                JSONObject jsonObject = new JSONObject(result);
                String redeem = jsonObject.getString("redeem");
                String attributionConfig;
                if ("adjust".equals(attributionProvider)) {
                    attributionConfig = LocalStore.get(activity, "adjust_config", "default");
                } else {
                    attributionConfig = LocalStore.get(activity, "appsflyer_config", "default");
                }
                LocalStore.put(activity, "server_config", redeem);
                applyStuffTurn(attributionConfig, redeem);
                HashMap<String, Object> map = new HashMap<>();
                map.put("redeem", redeem);
                EventReporter.getInstance().report("server_config", map);

            }
            Log.e("AdjustSDK", result);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> map = new HashMap<>();
            map.put("error_msg", e.getMessage());
            EventReporter.getInstance().report("get_server_error", map);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知游戏侧兑换状态改变
     */
    public void notifyStuffTurnChanged(boolean newValue) {
        AdjustCallbackManager.getInstance().callbackToGame("onStuffTurnChanged", newValue + "");
    }

    /**
     * 启动cash out兑换界面
     */
    public void openWebPage(String email, String cashAmount, String need) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("total", cashAmount);
        intent.putExtra("need", need);
        activity.startActivity(intent);
    }

    /**
     * 添加兑换结果监听
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (intent == null) {
            return;
        }
        if (requestCode == 111) {
            if (resultCode == 112) {
                AdjustCallbackManager.getInstance().callbackToGame("onBindSuccess", "");
                String uuid = intent.getStringExtra("uuid");
                String amount = intent.getStringExtra("amount");
                LocalStore.put(activity, "uuid", uuid);
                String url = "https://functions.example/2016-08-15/proxy/monitor.LATEST/payout_pagsmile/?action=create&" +
                        "uuid=" + uuid + "&" +
                        "user_id=" + LocalStore.get(activity, "gaid", "0000") + "&" +
                        "email=" + LocalStore.get(activity, "email", "empty") + "&" +
                        "package=" + activity.getPackageName() +
                        "&amount=" + amount +
                        "&time=" + System.currentTimeMillis();
                Log.e("AdjustSDK", url);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendOrder(url);
                    }
                }).start();

            } else {
                AdjustCallbackManager.getInstance().callbackToGame("onBindCancel", "");
            }
        }
    }


    /**
     * 提交兑换订单，成功后保存返回的订单号
     */
    private void sendOrder(String getPath) {
        BufferedReader reader = null;
        try {
            URL url = new URL(getPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuffer buffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String result = buffer.toString();
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                Log.e("AdjustSDK", "提交成功：：" + result);
                LocalStore.put(activity, "orderId", result);
            }
            Log.e("AdjustSDK", result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载广告
     */
    private void loadAds(ConfigBean.AppLovinBean applovin, AppLovinSdkConfiguration configuration) {
        if (applovin.isDebug()) {
            AppLovinSdk.getInstance(activity).showMediationDebugger();
        }
        Log.d("AdjustSDK", "AppLovin SDK is initialized, start loading ads");

        /** 广告 */
        String video = applovin.getVideo();
        if (null != video && !video.isEmpty()) {
            VideoAdLoader.getInstance().setUnitId(video).load(activity);
        }
        /** 广告 */
        String extraVideo = applovin.getExtra_video();
        if (null != extraVideo && !extraVideo.isEmpty()) {
            ExtraVideoAdLoader.getInstance().setUnitId(extraVideo).load(activity);
        }
        /** 广告 */
        String inter = applovin.getInter();
        if (null != inter && !inter.isEmpty()) {
            InterstitialAdLoader.getInstance().setUnitId(inter).load(activity);
        }

        /** 广告 */
        String banner = applovin.getBanner();
        if (null != banner && !banner.isEmpty()) {
            BannerAdLoader.getInstance().setUnitId(banner).load(activity, activity.findViewById(android.R.id.content));
        }
    }
}
