/*
 * Receives SDK messages as a method name plus a message string.
 */
package com.adjust.android.sdk.callback;

/**
 * 游戏侧实现的回调，通过 AdjustCallbackManager.setCallback 传入
 */
public interface AdjustCallback {

    void onCallback(String method, String message);
}
