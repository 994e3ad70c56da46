/*
 * Robolectric tests for TestSettingActivity, the screen that overrides device id, channel, version
 * code and server environment. The first test saves new values, then builds AuditSettingActivity;
 * the update request that screen sends must carry the new values in phead, and the base URL must
 * point at the other environment. The other tests cover an empty version code, the WeChat unbind
 * row and the outside demo link.
 */
package com.garsatix.android.ui.activity;

import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.ui.widget.SettingItemSwitchView;
import com.google.gson.JsonObject;
import com.obraren.outsidesdk.ui.activity.OutsideDemoActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.BackendStandIn;
import unnamed.ChannelHelper;
import unnamed.DeviceInfo;

@RunWith(RobolectricTestRunner.class)
public class TestSettingActivityTest {

    private TestSettingActivity activity;

    @Before
    public void open() {
        BackendStandIn.start(80);
        activity = Robolectric.buildActivity(TestSettingActivity.class).setup().get();
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void savedSettingsAreWhatTheAppThenSendsAndWhereItSendsIt() {
        // The fields start filled with the values DeviceInfo and ChannelHelper currently report.
        assertEquals(DeviceInfo.getDeviceId(activity), field(R.id.edt_device_id).getText().toString());
        assertEquals(ChannelHelper.getChannel(), field(R.id.edt_channel_id).getText().toString());
        assertEquals(String.valueOf(DeviceInfo.getVersionCode(activity)), field(R.id.edt_version_code).getText().toString());
        SettingItemSwitchView environment = activity.findViewById(R.id.item_switch_environment);
        assertFalse(environment.isChecked());

        field(R.id.edt_device_id).setText("tester01");
        field(R.id.edt_channel_id).setText("2024");
        field(R.id.edt_version_code).setText("321");
        // The environment switch starts off, so one click turns it on.
        environment.performClick();
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals("修改成功，请自行杀死进程再重启", ShadowToast.getTextOfLatestToast());

        // the settings screen's update check now goes to the test environment with the new values
        Robolectric.buildActivity(AuditSettingActivity.class).setup();
        await(() -> !BackendStandIn.received("/callshow-account/api/sys/app/update").isEmpty());
        JsonObject phead = BackendStandIn.received("/callshow-account/api/sys/app/update").get(0).getAsJsonObject("phead");
        assertEquals("tester01", phead.get("phoneid").getAsString());
        assertEquals("2024", phead.get("channel").getAsString());
        // cversion is sent as a number, parsed from the version code text.
        assertEquals(321, phead.get("cversion").getAsInt());
        assertTrue(com.garsatix.android.http.RequestUtil.getBaseUrl().startsWith("http://staging.app.example"));
    }

    @Test
    public void emptyVersionCodeSavesTheRestAndKeepsTheInstalledOne() {
        int installed = DeviceInfo.getVersionCode(activity);
        field(R.id.edt_channel_id).setText("2024");
        // An empty version code still lets the channel be saved, while DeviceInfo keeps reporting
        // the installed version code.
        field(R.id.edt_version_code).setText("");
        activity.findViewById(R.id.btn_sure).performClick();
        assertEquals("修改成功，请自行杀死进程再重启", ShadowToast.getTextOfLatestToast());
        assertEquals("2024", ChannelHelper.getChannel());
        assertEquals(installed, DeviceInfo.getVersionCode(activity));
    }

    @Test
    public void unbindWechatToastsDeleteBinding() {
        // The WeChat auth answer is set before the click, and the unbind row then shows its result
        // as a toast.
        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, Collections.singletonMap("openid", "wx-1"));
        activity.findViewById(R.id.item_unbind_wechat).performClick();
        // The result toast comes asynchronously.
        await(() -> ShadowToast.getLatestToast() != null);
        // ToastUtils shows its text in a view of its own
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("DELETE BINDING", message.getText().toString());
    }

    @Test
    public void outsideDemoOpens() {
        activity.findViewById(R.id.tv_outside_demo).performClick();
        // The link starts OutsideDemoActivity by its class name.
        assertEquals(OutsideDemoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
