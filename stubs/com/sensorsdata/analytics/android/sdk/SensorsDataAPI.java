// Stand-in for the SensorsData SDK (an analytics service that can't be had here): events are logged, not sent.
package com.sensorsdata.analytics.android.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class SensorsDataAPI {

    private static final SensorsDataAPI instance = new SensorsDataAPI();

    /**
     * A new random id per process in this stub; the SensorsData SDK keeps its anonymous id across
     * launches.
     */
    private final String distinctId = UUID.randomUUID().toString();

    private final JSONObject superProperties = new JSONObject();

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    public String getDistinctId() {
        return distinctId;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = merge(merge(new JSONObject(), superProperties), properties);
        Log.i("SensorsDataAPI", "track " + eventName + " " + event);
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                into.put(key, from.opt(key));
            } catch (JSONException e) {
                Log.e("SensorsDataAPI", "property " + key, e);
            }
        }
        return into;
    }
}
