/*
 * Uses TestSettingActivity the way a user would: it types a device id, channel and version code,
 * taps the environment item, and confirms. It then checks that DeviceInfo, ChannelHelper,
 * EnvConfig and RequestUtil all report those same values, and that a real request carries them in
 * its phead. BackendStandIn records the request bodies it gets, so the header can be read back
 * after the reply.
 */
package com.garsatix.android;

import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.ui.activity.TestSettingActivity;
import com.garsatix.base.base.BaseModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import server.BackendStandIn;
import unnamed.ChannelHelper;
import unnamed.DeviceInfo;
import unnamed.EnvConfig;

/** One store: what the test-settings screen saves is what the app's helpers and its requests read. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsStoreTest {

    private static final String USER_INFO = "/callshow-account/api/user/userInfo";

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    @Test
    public void valuesSavedInTestSettingsAreTheOnesTheAppReadsAndSends() {
        TestSettingActivity screen = Robolectric.buildActivity(TestSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_device_id)).setText("test-device-7");
        ((EditText) screen.findViewById(R.id.edt_channel_id)).setText("20031");
        ((EditText) screen.findViewById(R.id.edt_version_code)).setText("321");
        // A single tap on the environment item is expected to leave the app in the test
        // environment, hence the isTest and base-URL checks below.
        screen.findViewById(R.id.item_switch_environment).performClick();
        screen.findViewById(R.id.btn_sure).performClick();

        AppContext app = AppContext.getInstance();
        assertEquals("test-device-7", DeviceInfo.getDeviceId(app));
        // The phone id is expected to follow the device id typed on the screen.
        assertEquals("test-device-7", DeviceInfo.getPhoneId(app));
        assertEquals("20031", ChannelHelper.getChannel());
        assertEquals(321, DeviceInfo.getVersionCode(app));
        assertTrue(EnvConfig.isTest());
        assertEquals("http://staging.app.example", RequestUtil.getBaseUrl());

        AtomicBoolean answered = new AtomicBoolean();
        // The request completes asynchronously; await polls the flag until the callback runs, so
        // received() is read only after the server has taken the body.
        RequestUtil.post(USER_INFO, BaseModel.class, null, response -> answered.set(true));
        await(answered::get);
        // phead carries phoneid and channel as strings and cversion as a number, so 321 is read
        // with getAsInt.
        JsonObject phead = BackendStandIn.received(USER_INFO).get(0).getAsJsonObject("phead");
        assertEquals("test-device-7", phead.get("phoneid").getAsString());
        assertEquals("20031", phead.get("channel").getAsString());
        assertEquals(321, phead.get("cversion").getAsInt());
    }
}
