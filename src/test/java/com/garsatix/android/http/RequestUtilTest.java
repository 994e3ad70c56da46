/*
 * Exercises RequestUtil against BackendStandIn. One test covers a POST whose JSON body carries the
 * caller's fields, a phead block, a timestamp and a sign, with the answer parsed into a bean and
 * delivered on the main looper. Two tests check that a stopped backend, or an answer that is not
 * the model, still calls back with an empty ApiResponse. The last covers an image upload whose
 * returned URL can be fetched back. Each test waits on an AtomicReference that the callback fills,
 * because answers arrive asynchronously.
 */
package com.garsatix.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.garsatix.android.testing.Waits.await;

import android.os.Looper;

import com.garsatix.android.AppContext;
import com.garsatix.android.bean.MultiRedEnvelopeData;
import com.google.gson.JsonObject;
import com.obraren.outsidesdk.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import server.BackendStandIn;
import unnamed.ApiResponse;

@RunWith(RobolectricTestRunner.class)
public class RequestUtilTest {

    private static final String LIST = "/callshow-account/api/cooling/redEnvelope/list";

    @Before
    public void startStandIn() {
        BackendStandIn.start(80);
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    @Test
    public void postHandsParsedBeanToMainThreadAndSendsSignedBody() {
        AtomicReference<ApiResponse<MultiRedEnvelopeData>> result = new AtomicReference<>();
        AtomicBoolean onMain = new AtomicBoolean();
        // The third argument adds fields to the request body. Here it sets type 25, which the body
        // check below reads back.
        RequestUtil.post(LIST, MultiRedEnvelopeData.class, params -> params.put("type", 25), response -> {
            // Recorded inside the callback, because only there can the test see which thread
            // delivered the result.
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            result.set(response);
        });
        await(() -> result.get() != null);

        assertTrue(onMain.get());
        MultiRedEnvelopeData data = result.get().orElse(null);
        assertNotNull(data);
        assertFalse(data.isFailure());
        assertEquals(3, data.getData().getInfos().size());
        assertFalse(data.getData().getInfos().get(0).isWaiting());

        JsonObject body = BackendStandIn.received(LIST).get(0);
        assertEquals(25, body.get("type").getAsInt());
        String phoneId = body.getAsJsonObject("phead").get("phoneid").getAsString();
        String timestamp = body.get("timestamp").getAsString();
        // The sign is checked by recomputing the MD5 from the phone id and timestamp actually
        // sent. The test therefore needs no fixed clock or device id.
        assertEquals(Md5Utils.md5("prdId=YOUR_PRODUCT_ID&phoneId=" + phoneId + "&timestamp=" + timestamp + "&key=YOUR_SIGN_KEY"),
                body.get("sign").getAsString());
    }

    @Test
    public void standInDownGivesEmptyResult() {
        // Stopping the backend before the call makes the request fail. The callback must still
        // run, with an empty result rather than an exception.
        BackendStandIn.stop();
        AtomicReference<ApiResponse<MultiRedEnvelopeData>> result = new AtomicReference<>();
        // A null params callback is accepted, and the request still goes out and answers.
        RequestUtil.post(LIST, MultiRedEnvelopeData.class, null, result::set);
        await(() -> result.get() != null);

        assertTrue(result.get().isEmpty());
    }

    @Test
    public void answerThatIsNotTheModelGivesEmptyResult() {
        AtomicReference<ApiResponse<MultiRedEnvelopeData>> result = new AtomicReference<>();
        // the server's answer is a web page, as an error page would be
        RequestUtil.post("/callshow-front/agreements/privacy-policy-wifiwnb.html", MultiRedEnvelopeData.class, null, result::set);
        await(() -> result.get() != null);

        assertTrue(result.get().isEmpty());
    }

    @Test
    public void imageUploadYieldsUrlFromTokenBaseAndKey() throws Exception {
        File image = new File(AppContext.getInstance().getCacheDir(), "picture.jpg");
        Files.write(image.toPath(), "not really a jpeg".getBytes(StandardCharsets.UTF_8));
        AtomicReference<ApiResponse<List<String>>> result = new AtomicReference<>();
        RequestUtil.uploadImages(Collections.singletonList(image.getPath()), result::set);
        await(() -> result.get() != null);

        List<String> urls = result.get().orElse(Collections.emptyList());
        assertEquals(1, urls.size());
        // the token's base URL joined with the key the file was stored under
        assertTrue(urls.get(0), urls.get(0).startsWith("http://app.example/qiniu/feedback/"));
        // Fetching the URL back shows that the upload stored the file's exact bytes under the
        // returned key.
        try (InputStream in = new URL(urls.get(0)).openStream()) {
            assertEquals("not really a jpeg", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
