/*
 * Delivers SDK messages to the game's single callback by posting them to the main thread; a
 * message sent before setCallback is logged and lost.
 */
package com.adjust.android.sdk.callback;

import android.util.Log;

import app.sdk.MainThreadHandler;

/**
 * 把SDK的消息在主线程回调给游戏
 */
public class AdjustCallbackManager {

    private static final AdjustCallbackManager instance = new AdjustCallbackManager();

    private AdjustCallback callback;

    public static AdjustCallbackManager getInstance() {
        return instance;
    }

    public void setCallback(AdjustCallback callback) {
        this.callback = callback;
    }

    public void callbackToGame(String method, String message) {
        // Read once, so the posted task uses this callback even if it is replaced before the task
        // runs.
        final AdjustCallback target = callback;
        if (target == null) {
            Log.e("AdjustSDK", "no game callback, dropped: " + method + "::" + message);
            return;
        }
        MainThreadHandler.getHandler().post(() -> target.onCallback(method, message));
    }
}
