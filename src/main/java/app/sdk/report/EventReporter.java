/*
 * Sends one analytics event through the shared SensorsData instance, copying the property map into
 * a JSONObject that becomes the event's properties.
 */
package app.sdk.report;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

import java.util.Map;

/**
 * 事件上报，通过SensorsData统计
 */
public class EventReporter {

    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(String event, Map<String, Object> properties) {
        SensorsDataAPI.sharedInstance().track(event, new JSONObject(properties));
    }
}
