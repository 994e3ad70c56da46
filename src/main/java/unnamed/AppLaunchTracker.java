package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Records each app launch: the launch count kept in Preferences goes up by one and an
 * "app_launch" analytics event carries it.
 */
public final class AppLaunchTracker {

    private static final String KEY_LAUNCH_COUNT = "launchCount";

    private AppLaunchTracker() {
    }

    public static void track() {
        int count = Preferences.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        Preferences.putInt(KEY_LAUNCH_COUNT, count);
        Map<String, Object> properties = new HashMap<>();
        properties.put("launch_count", count);
        properties.put("first_launch", count == 1);
        EventTracker.record("app_launch", properties);
    }
}
