// Stand-in for the maker's "outside" SDK (com.obraren.outsidesdk.utils.SensorDataUtil), not served: reports
// an activity-view event through the served Sensors Analytics SDK.
package com.obraren.outsidesdk.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorDataUtil {

    private SensorDataUtil() {
    }

    /** page: where it happened; element: what was shown or clicked; type: 1 shown, 2 / 3 clicks. */
    public static void trackActivityView(String page, String element, int type) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("page_title", page);
            properties.put("element_name", element);
            properties.put("type", type);
            SensorsDataAPI.sharedInstance().track("ActivityView", properties);
        } catch (JSONException ignored) {
            // the keys are plain strings, put never fails here
        }
    }
}
