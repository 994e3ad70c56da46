/*
 * Robolectric tests for FeedbackActivity's form: the text counter, a picture grid fed by simulated
 * gallery picks, the checks made before sending, and the post to the feedback path on the server
 * that BackendStandIn starts. openFeedback gives each test a fresh activity. pictures() lays out
 * the RecyclerView so that its children exist, and pickPicture relies on the add tile being the
 * last child. A successful submit posts content, contact and image URLs whose bytes read back as
 * the picked picture, and then the activity finishes.
 */
package com.garsatix.android.ui.activity;

import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static final String FEEDBACK = "/callshow-account/api/user/feedback";

    private FeedbackActivity activity;

    @Before
    public void openFeedback() {
        BackendStandIn.start(80);
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @After
    public void stopStandIn() {
        BackendStandIn.stop();
    }

    private RecyclerView pictures() {
        // Under Robolectric a RecyclerView creates no children until it is measured and laid out,
        // so fixed bounds of 1080 by 2000 are given before children are counted.
        RecyclerView grid = activity.findViewById(R.id.rcy_pic);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 2000);
        return grid;
    }

    /** Taps the add tile and answers the gallery with a picture whose bytes are name. */
    private void pickPicture(String name) {
        RecyclerView grid = pictures();
        // The add tile is always the last child while there is room for more pictures.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_add_pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picture's URI is the MediaStore external images URI with name appended.
        // registerInputStream makes reading it yield name's UTF-8 bytes, so the uploaded file can
        // later be compared with name.
        Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name);
        shadowOf(activity.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(name.getBytes(StandardCharsets.UTF_8)));
        // Delivers RESULT_OK for the pick intent, with the picture URI as data, back to the
        // activity.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void submit() {
        activity.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void textCountsAndPictureIsUploadedThenFeedbackPosted() throws Exception {
        type(R.id.edt_content, "测速结果不对");
        // Six characters typed, shown against the 500 limit.
        assertEquals("6/500", ((TextView) activity.findViewById(R.id.tv_length)).getText().toString());
        pickPicture("41");
        // One picture plus the add tile gives 2 items.
        assertEquals(2, pictures().getAdapter().getItemCount());
        type(R.id.edt_contact, "13800000000");

        submit();
        // The activity finishes only after the post succeeds, so finishing marks the end of the
        // upload and the post.
        await(() -> activity.isFinishing());

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject body = BackendStandIn.received(FEEDBACK).get(0);
        assertEquals("测速结果不对", body.get("content").getAsString());
        assertEquals("13800000000", body.get("contact").getAsString());
        JsonArray images = body.getAsJsonArray("images");
        assertEquals(1, images.size());
        // Reading back the posted image URL must give the bytes registered for "41".
        try (InputStream in = new URL(images.get(0).getAsString()).openStream()) {
            assertEquals("41", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void atMostEightPictures() {
        // Seven picks give 7 pictures plus the add tile, 8 children. The eighth pick takes the add
        // tile's place, so there are still 8 children and all of them are pictures.
        for (int i = 1; i <= 7; i++) {
            pickPicture("p" + i);
        }
        // seven pictures and the add tile
        RecyclerView grid = pictures();
        assertEquals(8, grid.getChildCount());
        assertTrue(grid.getChildAt(7).findViewById(R.id.iv_add_pic) != null);
        pickPicture("p8");
        grid = pictures();
        assertEquals(8, grid.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertTrue(grid.getChildAt(i).findViewById(R.id.iv_pic) != null);
        }
    }

    @Test
    public void noAnswerFromTheServerToastsFailureAndKeepsTheForm() {
        // The server is stopped before submitting, so the request fails; the form must stay open
        // with the failure toast.
        BackendStandIn.stop();
        type(R.id.edt_content, "测速结果不对");
        type(R.id.edt_contact, "13800000000");
        submit();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noTextAndNoPictureToastsAndSendsNothing() {
        type(R.id.edt_contact, "13800000000");
        submit();
        // Validation happens on the click itself, so the toast and the empty received list are
        // checked without waiting.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStandIn.received(FEEDBACK).isEmpty());
    }

    @Test
    public void noContactToastsAndSendsNothing() {
        type(R.id.edt_content, "测速结果不对");
        submit();
        assertEquals("请输入您的联系方式", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStandIn.received(FEEDBACK).isEmpty());
    }
}
