package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garsatix.android.AppContext;
import com.garsatix.android.R;
import com.garsatix.android.bean.PushMessageInfo;
import com.garsatix.android.ui.activity.StartActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

/**
 * What the push services hand over: their client ids, and pass-through messages, which become a
 * notification that opens StartActivity with the message (it reaches MainActivity as "pushMsg").
 */
public final class PushHelper {

    private static final String CHANNEL_ID = "1000";
    private static final String CHANNEL_NAME = "WiFi万能宝通知";

    private PushHelper() {
    }

    /**
     * Keeps the client id of push service type (1 Getui, 2 Xiaomi, 3 Huawei, 4 Meizu); every request
     * sends them to the server as gt_cid and gt_type.
     */
    public static void reportPushToken(int type, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AppContext.getInstance().setPushClientId(token);
        AppContext.getInstance().setPushType(type);
    }

    /**
     * payload is the message's JSON (UTF-8). The ids the push service gives the message are kept in
     * it unless the JSON carries its own.
     */
    public static void handlePushMessage(Context context, byte[] payload, String messageId, String taskId) {
        if (context == null || payload == null) {
            return;
        }
        PushMessageInfo info;
        try {
            JsonObject json = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!json.has("messageId") && messageId != null) {
                json.addProperty("messageId", messageId);
            }
            if (!json.has("taskId") && taskId != null) {
                json.addProperty("taskId", taskId);
            }
            info = new Gson().fromJson(json, PushMessageInfo.class);
        } catch (JsonParseException | IllegalStateException e) {
            Logger.log("push payload is not a message: " + e.getMessage());
            return;
        }
        if (info == null) {
            return;
        }
        // MainActivity only follows a push while the app has not finished starting from it.
        AppContext.getInstance().setInitFinished(false);
        showNotification(context, info, messageId);
    }

    private static void showNotification(Context context, PushMessageInfo info, String messageId) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.putExtra("pushMsg", info);
        intent.putExtra("startSource", "启动页-点击推送");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int id = messageId != null ? messageId.hashCode() : (int) System.currentTimeMillis();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent, flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH));
            }
        }
        String title = TextUtils.isEmpty(info.getTitle()) ? context.getString(R.string.app_name) : info.getTitle();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(info.getContent())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
