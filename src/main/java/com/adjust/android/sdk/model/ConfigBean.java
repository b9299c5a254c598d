/*
 * Parses assets/config.json with Gson into a static instance: load reads and stores it, getConfig
 * hands back whatever the last load left. Gson fills the private fields by their exact names, so
 * file keys must match them, extra_video included, and absent keys leave null strings and false
 * flags.
 */
package com.adjust.android.sdk.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * assets/config.json 中的SDK配置
 */
public class ConfigBean {

    /**
     * Shared across callers: null until a load succeeds, and set back to null by a failing load.
     */
    private static ConfigBean config;

    private ProjectBean project;

    private AppLovinBean applovin;

    /**
     * 读取 assets/config.json，文件缺失或无法解析时返回 null
     */
    public static ConfigBean load(Context context) {
        // An empty file throws nothing; Gson returns null for it, so load returns null then as
        // well.
        try (Reader reader = new InputStreamReader(context.getAssets().open("config.json"), "UTF-8")) {
            config = new Gson().fromJson(reader, ConfigBean.class);
        } catch (IOException | JsonParseException e) {
            Log.e("AdjustSDK", "config.json: " + e);
            config = null;
        }
        return config;
    }

    public static ConfigBean getConfig() {
        return config;
    }

    public ProjectBean getProject() {
        return project;
    }

    public AppLovinBean getApplovin() {
        return applovin;
    }

    public static class ProjectBean {
        private String id1;
        private String id2;
        private boolean test;

        public String getId1() {
            return id1;
        }

        public String getId2() {
            return id2;
        }

        public boolean isTest() {
            return test;
        }
    }

    public static class AppLovinBean {
        private boolean debug;
        private String video;
        private String extra_video;
        private String inter;
        private String banner;

        public boolean isDebug() {
            return debug;
        }

        public String getVideo() {
            return video;
        }

        public String getExtra_video() {
            return extra_video;
        }

        public String getInter() {
            return inter;
        }

        public String getBanner() {
            return banner;
        }
    }
}
