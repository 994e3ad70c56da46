package com.garsatix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.testing.Waits;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.BackendStandIn;

/** The WeChat bind screen the withdraw tab opens for a user without a binding. */
@RunWith(RobolectricTestRunner.class)
public class WechatBindActivityTest {

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void forgetSignIn() {
        // The answer is reset to null so a uid set by one test does not leak into the next; the
        // cancelled case sets no answer and depends on this reset.
        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, null);
        BackendStandIn.stop();
    }

    private static WechatBindActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WechatBindActivity.class)
                .putExtra("pageName", "个人页").putExtra("dialogName", 81);
        return Robolectric.buildActivity(WechatBindActivity.class, intent).setup().get();
    }

    @Test
    public void weChatSignInBindsAndReturnsOk() {
        // With this answer set, the login click yields uid "wx-user-1", which the screen must
        // forward in the bindWechat request checked below.
        UMShareAPI.setAuthAnswerForTest(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-user-1"));
        WechatBindActivity screen = open();
        screen.findViewById(R.id.btn_login).performClick();
        Waits.await(screen::isFinishing);
        assertEquals("微信绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-user-1", BackendStandIn.received("/callshow-account/api/user/bindWechat").get(0).get("uid").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelledSignInToastsAndStays() {
        WechatBindActivity screen = open();
        screen.findViewById(R.id.btn_login).performClick();
        // No sign-in answer is set in this test, so the click is expected to end on the failure
        // toast without finishing the screen.
        Waits.idle();
        assertEquals("微信绑定失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        WechatBindActivity screen = open();
        TextView protocol = screen.findViewById(R.id.tv_protocal);
        Spanned text = (Spanned) protocol.getText();
        // The test relies on the first span covering the user agreement and the second the privacy
        // agreement; the range checks below confirm both.
        WechatBindActivity.ProtocolSpan[] spans = text.getSpans(0, text.length(), WechatBindActivity.ProtocolSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // The started activity is read from the application's shadow, so the span is expected to
        // start its page through the application context rather than the screen.
        spans[0].onClick(protocol);
        assertEquals(ServiceListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("《隐私协议》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[1].onClick(protocol);
        assertEquals(PrivacyPolicyActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
