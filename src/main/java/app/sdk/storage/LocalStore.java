/*
 * Keeps SDK strings in a single private SharedPreferences file, fetched from the given Context on
 * every call.
 */
package app.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK本地存储，所有值保存在同一个SharedPreferences文件中
 */
public class LocalStore {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("adjust_sdk_store", Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key) {
        // Absent keys read as an empty string, so callers can test with isEmpty().
        return get(context, key, "");
    }

    public static String get(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        // apply() saves in the background; reads in this process see the new value at once.
        preferences(context).edit().putString(key, value).apply();
    }
}
