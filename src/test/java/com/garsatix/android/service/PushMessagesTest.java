/*
 * Checks the push paths of the app's receivers and GAcceptService. Each push SDK's token or client
 * id must appear in the phead of a following request, as gt_cid with a gt_type from 1 to 4. Each
 * message or notification click must start StartActivity with a PushMessageInfo in its pushMsg
 * extra. Most receivers are invoked directly with the Intent their SDK would deliver. The
 * PushReceiver token goes through a real broadcast, so the manifest filter is exercised.
 * assertPushHead sends a fresh userInfo request and reads back the body the backend recorded.
 */
package com.garsatix.android.service;

import static android.os.Looper.getMainLooper;
import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.garsatix.android.AppContext;
import com.garsatix.android.bean.PushMessageInfo;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.service.receiver.HuaweiPushRevicer;
import com.garsatix.android.service.receiver.MeiZuPushMsgReceiver;
import com.garsatix.android.service.receiver.MiMessageReceiver;
import com.garsatix.android.ui.activity.StartActivity;
import com.garsatix.base.base.BaseModel;
import com.google.gson.JsonObject;
import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.GTIntentService;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private static final String USER_INFO = "/callshow-account/api/user/userInfo";

    private final AppContext app = AppContext.getInstance();

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    @Test
    public void eachServicesTokenIsSentWithTheRequestsAsGtCidAndType() {
        getui(new Intent(GTIntentService.ACTION_CLIENT_ID).putExtra(GTIntentService.EXTRA_CLIENT_ID, "getui-cid"));
        // Each registration overwrites the last. After every following one, phead carries the new
        // id and the next type number.
        assertPushHead("getui-cid", 1);

        // The register command result carries the id as the first command argument.
        new MiMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_COMMAND_RESULT)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, "register")
                .putExtra(PushMessageReceiver.EXTRA_COMMAND_ARGUMENTS, new String[]{"mi-reg-id"})
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L));
        assertPushHead("mi-reg-id", 2);

        // as the SDK sends it: an action broadcast to the app's package, found by the manifest's filter
        app.sendBroadcast(new Intent(PushReceiver.ACTION_TOKEN).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_TOKEN, "hw-token"));
        // Runs the main looper, so the broadcast reaches the manifest receiver before the request
        // is sent.
        shadowOf(getMainLooper()).idle();
        assertPushHead("hw-token", 3);

        new MeiZuPushMsgReceiver().onReceive(app, new Intent(MzPushMessageReceiver.ACTION_REGISTER)
                .putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, "mz-push-id"));
        assertPushHead("mz-push-id", 4);
    }

    @Test
    public void passThroughMessageShowsNotificationWhoseClickOpensStartActivity() throws Exception {
        String payload = "{\"title\":\"新活动\",\"content\":\"点我领取\",\"redirectType\":5,"
                + "\"redirectUrl\":\"http://h5.example/landing\"}";
        // The flag is set beforehand, so the assertion below shows that receiving a message clears
        // it.
        app.setInitFinished(true);
        getui(new Intent(GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8))
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg-1")
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task-1"));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("新活动", String.valueOf(notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
        assertEquals("点我领取", String.valueOf(notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT)));
        assertFalse(app.isInitFinished());

        // Sending the content PendingIntent starts the activity, and the shadow application
        // records it as the next started activity.
        notification.contentIntent.send();
        PushMessageInfo info = startedWithPush();
        assertEquals(5, info.getRedirectType());
        assertEquals("http://h5.example/landing", info.getRedirectUrl());
        // messageId and taskId are not in the payload. They must come from the intent's message
        // and task id extras.
        assertEquals("msg-1", info.getMessageId());
        assertEquals("task-1", info.getTaskId());

        new MiMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_PASS_THROUGH)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, "{\"title\":\"小米消息\",\"content\":\"内容\",\"redirectType\":6}")
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE_ID, "mi-1"));
        shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The second message adds a notification rather than replacing the first, so the two are
        // posted under different ids or tags.
        assertEquals(2, shown.size());
        shown.get(1).contentIntent.send();
        assertEquals(6, startedWithPush().getRedirectType());
    }

    @Test
    public void clickedNotificationsOfHuaweiMeizuAndXiaomiOpenStartActivityWithTheMessage() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Id 7 is posted first, so the test can see the receiver cancel the notification named by
        // pushNotifyId.
        manager.notify(7, new NotificationCompat.Builder(app, "1000").setSmallIcon(android.R.drawable.stat_notify_chat).build());
        new HuaweiPushRevicer().onReceive(app, new Intent(PushReceiver.ACTION_EVENT)
                .putExtra(PushReceiver.EXTRA_EVENT, "NOTIFICATION_OPENED")
                .putExtra("pushNotifyId", 7)
                .putExtra("pushMsg", "[{\"redirectType\":1,\"redirectUrl\":\"http://h5.example/hw\",\"messageId\":\"hw-1\"}]"));
        assertEquals("http://h5.example/hw", startedWithPush().getRedirectUrl());
        assertNull(shadowOf(manager).getNotification(7));

        // Meizu hands responseParams over as a JSON string
        new MeiZuPushMsgReceiver().onReceive(app, new Intent(MzPushMessageReceiver.ACTION_NOTIFICATION_CLICKED)
                .putExtra(MzPushMessageReceiver.EXTRA_SELF_DEFINE_CONTENT, "{\"pass_through\":1,\"responseParams\":"
                        + "\"{\\\"launchParams\\\":{\\\"redirectType\\\":4,\\\"redirectUrl\\\":\\\"http://h5.example/a.apk\\\"}}\"}"));
        // The doubly encoded responseParams string must still end up as nested objects, down to
        // launchParams.
        PushMessageInfo meizu = startedWithPush();
        assertEquals(1, meizu.getPass_through());
        assertEquals(4, meizu.getResponseParams().getLaunchParams().getRedirectType());
        assertEquals("http://h5.example/a.apk", meizu.getResponseParams().getLaunchParams().getRedirectUrl());

        new MiMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_MESSAGE_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, "{\"redirectType\":6,\"redirectUrl\":\"wifi://speed\"}")
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE_ID, "mi-2"));
        // For the click intent, the content extra itself is the message JSON.
        assertEquals("wifi://speed", startedWithPush().getRedirectUrl());
    }

    private void getui(Intent intent) {
        // Builds GAcceptService with the intent and runs create and then onStartCommand, as the
        // system would.
        Robolectric.buildService(GAcceptService.class, intent).create().startCommand(0, 1);
    }

    /** The activity the app started last: StartActivity from a push, its message in "pushMsg". */
    private PushMessageInfo startedWithPush() {
        // Each call takes the next recorded start off the queue, so the calls must follow the
        // clicks in order.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("启动页-点击推送", started.getStringExtra("startSource"));
        return (PushMessageInfo) started.getSerializableExtra("pushMsg");
    }

    private void assertPushHead(String clientId, int type) {
        // Counting first makes the check independent of earlier requests: the new body is the one
        // at index before.
        int before = BackendStandIn.received(USER_INFO).size();
        AtomicBoolean answered = new AtomicBoolean();
        // Any answer will do. The callback only marks the request as finished, so the recorded
        // body can then be read.
        RequestUtil.post(USER_INFO, BaseModel.class, null, response -> answered.set(true));
        await(answered::get);
        List<JsonObject> bodies = BackendStandIn.received(USER_INFO);
        assertEquals(before + 1, bodies.size());
        JsonObject phead = bodies.get(before).getAsJsonObject("phead");
        assertEquals(clientId, phead.get("gt_cid").getAsString());
        assertEquals(type, phead.get("gt_type").getAsInt());
    }
}
