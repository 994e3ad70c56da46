// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), not served. There is no push server here:
// feedback on a message (received / clicked) is only logged.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public final class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.i("PushManager", "feedback " + actionId + " for task " + taskId + ", message " + messageId);
    }
}
