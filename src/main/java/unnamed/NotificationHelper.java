package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
