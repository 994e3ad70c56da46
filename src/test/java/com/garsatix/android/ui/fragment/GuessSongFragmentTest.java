/*
 * Robolectric tests that start MainActivity with its tabs taken from BackendStandIn's tab list and
 * drive the GuessSongFragment page as a user would: right and wrong answers, node rewards, the
 * new-player award and guide, both sign dialogs, cooling red envelopes, the welfare task screen
 * and failing requests. setUp starts the backend, reads stubs/server/data/rings.json to map each
 * audio URL to its song name with 30 s media info, gives each raw resource 500 ms media info, and
 * collects every MediaPlayer created; musicPlayer and playingSong match those players against the
 * URL map to name the song in play. Each test seeds server state through real RequestUtil posts
 * (signedInToday, rightAnswersOnServer, bannersFromServer), then calls launch or launchTab. Screen
 * checks go through view, options and tap, and until polls Waits until a supplier gives a non-null
 * value. AppConfig and Preferences switches are set in setUp or at the start of a test, always
 * before any launch.
 */
package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.garsatix.android.bean.BannerData;
import com.garsatix.android.bean.IconData;
import com.garsatix.android.http.RequestUtil;
import com.garsatix.android.testing.Waits;
import com.garsatix.android.ui.activity.HundredWelfareTaskActivity;
import com.garsatix.android.ui.activity.MainActivity;
import com.garsatix.android.ui.widget.VideoAdPreView;
import com.garsatix.android.ui.widget.dialog.NewUserRewardDialogB;
import com.garsatix.android.ui.widget.dialog.VideoAdPreDialog;
import com.garsatix.base.base.BaseModel;
import com.garsatix.base.bean.BoxGuessSongPage;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import server.BackendStandIn;
import unnamed.AdManager;
import unnamed.AppConfig;
import unnamed.BannerCache;
import unnamed.GuessSongCache;
import unnamed.GuideDialog;
import unnamed.OverlayTip;
import unnamed.Preferences;
import unnamed.TabIconManager;

/**
 * The guess-song tab (GuessSongFragment, tab type 12) as MainActivity builds it from the server's tab
 * list, against the backend stand-in, with Robolectric's MediaPlayer playing the stand-in's songs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class GuessSongFragmentTest {

    /**
     * Shared prefix of the API paths that the tests post to and read back through
     * BackendStandIn.received.
     */
    private static final String API = "/callshow-account/api";

    /**
     * Keys are audio sources (the backend's URLs, plus downloaded file paths that preloadedSong
     * adds later), values are song names as the options show them.
     */
    private final Map<String, String> songNames = new HashMap<>();
    /**
     * Every player in creation order, sound effects included; musicPlayer picks out the one
     * holding a song.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private GuessSongFragment fragment;

    @Before
    public void setUp() throws Exception {
        // Started first: the helpers that seed server state and the page itself both post to it.
        BackendStandIn.start(80);
        // Every song of the stand-in and every sound of the app plays as a 30 s clip.
        JsonObject rings = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data/rings.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // Each top-level entry of rings.json holds an array of rings, and every ring carries an
        // audioUrl and a name.
        for (Map.Entry<String, JsonElement> list : rings.entrySet()) {
            for (JsonElement ring : list.getValue().getAsJsonArray()) {
                String url = ring.getAsJsonObject().get("audioUrl").getAsString();
                songNames.put(url, ring.getAsJsonObject().get("name").getAsString());
                // ShadowMediaPlayer prepares only sources it has media info for; MediaInfo gives a
                // 30 000 ms duration and no preparation delay.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30_000, 0));
            }
        }
        // Each static R.raw field holds a resource id; the android.resource URI built from the
        // package and that id is registered with a 500 ms duration, much shorter than the songs.
        for (Field raw : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.garsatix.android/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        // Registered after the media info so every player the page creates, songs and sounds
        // alike, is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // What StartActivity leaves from the server's config; the tests that need a switch set it.
        AppConfig.setRedLottery(false);
        AppConfig.setCacheAd(false);
        // A returning player: the new-user reward, new award and guide are done.
        Preferences.setNewUserRewardPending(false);
        Preferences.setNewAwardPending(false);
        Preferences.setGuidePending(false);
    }

    @After
    public void tearDown() {
        // The ad failure switch is static, so it is cleared here whatever the test did, before the
        // activity is destroyed.
        AdManager.setFailLoadsForTest(false);
        if (controller != null) {
            // Null when a test failed before launching; the backend is still stopped below.
            controller.pause().stop().destroy();
        }
        BackendStandIn.stop();
    }

    // ------------------------------------------------------------------ what the tab does

    /** Coins, progress, songs of the category the saved cursor names, the top-right banner. */
    @Test
    public void loadsUserProgressSongsAndBannerFromServer() {
        signedInToday();
        rightAnswersOnServer(3);
        bannersFromServer();
        // Cursor at position 1, page 1; the ring_list assertion below shows position 1 is sent as
        // classifyId "102".
        BoxGuessSongPage cursor = new BoxGuessSongPage();
        cursor.setPosition(1);
        cursor.setPage(1);
        GuessSongCache.savePage(cursor);

        // launch() returns only once three options are shown and a song is playing.
        launch();

        assertEquals("第3首", text(R.id.tv_right_num));
        assertEquals("3/10", text(R.id.tv_task_progress));
        // 3 songs (300 each) and today's check-in (1000)
        assertEquals("1900", text(R.id.tv_my_coin));
        // With the coins above, 1900 coins show as 0.19元, the same rate at which 300 coins show as
        // +0.03元 in the next test.
        assertEquals("0.19元", text(R.id.tv_my_money));
        assertEquals(3, options().size());
        // The message lists the options and the playing song so a failure shows both.
        assertTrue(options() + " has " + playingSong(), options().contains(playingSong()));
        // Only the first ring_list request is read; its page must match the saved cursor.
        JsonObject page = BackendStandIn.received(API + "/ring/v2/ring_list").get(0);
        assertEquals("102", page.get("classifyId").getAsString());
        assertEquals(1, page.get("page").getAsInt());
        // the category held 10 songs, all sent: the next start goes on with the third category
        assertEquals(2, GuessSongCache.getPage().getPosition());
        assertEquals(View.VISIBLE, view(R.id.top_right_banner_view).getVisibility());
        assertEquals("抽现金", text(R.id.tv_top_right_banner));

        // The banner starts MainActivity again; 0 is returned only if the "tab" extra is missing.
        tap(view(R.id.top_right_banner_view));
        Intent tab = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(14, tab.getIntExtra("tab", 0));
    }

    /**
     * A right answer records progress, pays coins and offers the double by video; the next song follows,
     * played from the copy the page downloaded ahead (the phone grants storage).
     */
    @Test
    public void rightAnswerPaysCoinsAndDoublesByVideo() throws Exception {
        // Storage permissions and a mounted external storage let the page write its downloaded
        // next song under Downloads/preloadaudio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signedInToday();
        launch();
        String song = playingSong();
        // Polls until a .wav exists there; preloadedSong also maps its path to the song name, so
        // playingSong can name it later.
        File preloaded = until(this::preloadedSong, "next song downloaded");

        clickOption(song);
        // latestDialog gives only a showing dialog, so this waits for the right-answer dialog to
        // appear.
        Dialog dialog = until(GuessSongFragmentTest::latestDialog, "right dialog");

        assertEquals(1, BackendStandIn.received(API + "/activity/progress/record/issue").get(0).get("progress").getAsInt());
        assertEquals("+0.03元", ((TextView) dialog.findViewById(R.id.coin_num)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.continue_view).getVisibility());
        // The song stays loaded but paused while the dialog is up, so playingSong still names it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, musicState());

        tap(dialog.findViewById(R.id.btn_dialog_confirm));
        // until needs a non-null value, so the ternary turns false into null to keep polling.
        until(() -> "翻倍成功".equals(text(R.id.coin_get_anim_text)) ? true : null, "double shown");
        assertEquals("+0.06元", text(R.id.double_coin_num));
        assertEquals(1, BackendStandIn.received(API + "/activity/progress/double").size());
        Waits.advance(1600);
        // After 1600 ms of simulated time the player's source must be the downloaded file's path
        // rather than its URL.
        assertEquals(DataSource.toDataSource(preloaded.getAbsolutePath()), musicPlayer().getDataSource());
        until(() -> musicState() == ShadowMediaPlayer.State.STARTED ? true : null, "next song playing");
        assertTrue(options().contains(playingSong()));
        // the double moves on by one song only
        String next = playingSong();
        // Another 4500 ms with the same song proves the double moved play on once only.
        Waits.advance(4500);
        assertEquals(next, playingSong());
    }

    /**
     * Every fifth "next" in a row plays a video and doubles the last award. Once play passes the
     * middle of the loaded songs, the next page (here the next category's) loads.
     */
    @Test
    public void fifthNextSongInARowPlaysVideoAndDoubles() {
        signedInToday();
        launch();

        // Five rounds in a row; the fifth "next" plays the video, so answerRightThenNext skips its
        // song-changed check at i == 5.
        for (int i = 1; i <= 5; i++) {
            answerRightThenNext(i);
        }
        // isEmpty ? null : true keeps polling until at least one double request has arrived.
        until(() -> BackendStandIn.received(API + "/activity/progress/double").isEmpty() ? null : true, "double request");
        // Each of the five right answers recorded its progress once.
        assertEquals(5, BackendStandIn.received(API + "/activity/progress/record/issue").size());
        until(() -> "翻倍成功".equals(text(R.id.coin_get_anim_text)) ? true : null, "double shown");

        Waits.advance(4500);
        // back from the video's screen the next song plays on: none is skipped
        String next = playingSong();
        // Pausing and resuming stands for leaving for the video's screen and coming back.
        controller.pause().resume();
        Waits.idle();
        assertEquals(next, playingSong());
        // A sixth round after the double; the second ring_list request is expected after it, with
        // classifyId "102".
        answerRightThenNext(6);
        until(() -> BackendStandIn.received(API + "/ring/v2/ring_list").size() == 2 ? true : null, "next page");
        assertEquals("102", BackendStandIn.received(API + "/ring/v2/ring_list").get(1).get("classifyId").getAsString());
    }

    /** Answers the playing song rightly, then takes "next" in the right dialog (the fifth in a row plays a video). */
    private void answerRightThenNext(int i) {
        String song = playingSong();
        clickOption(song);
        Dialog dialog = until(GuessSongFragmentTest::latestDialog, "right dialog " + i);
        // The cancel button reads "下一首" only after 3600 ms of simulated time.
        Waits.advance(3600);
        assertEquals("下一首", ((TextView) dialog.findViewById(R.id.btn_multiply)).getText().toString());
        tap(dialog.findViewById(R.id.btn_dialog_cancel));
        // The dialog must be gone right after the tap, before anything else runs.
        assertTrue(!dialog.isShowing());
        if (i != 5) {
            assertTrue(!song.equals(playingSong()));
        }
    }

    /** A wrong answer offers a retry by video (the wrong option is spent) or giving up for the next song. */
    @Test
    public void wrongAnswerRetriesByVideoOrGivesUp() {
        signedInToday();
        launch();
        String song = playingSong();
        // options() returns a new list, so removing the right song leaves exactly the two wrong
        // names.
        List<String> wrong = options();
        wrong.remove(song);

        // A wrong answer records plain progress (record, not record/issue).
        clickOption(wrong.get(0));
        Dialog dialog = until(GuessSongFragmentTest::latestDialog, "wrong dialog");
        assertEquals(1, BackendStandIn.received(API + "/activity/progress/record").size());
        TextView count = dialog.findViewById(R.id.guess_song_num);
        // Polled rather than read at once, because the count may be filled in after the dialog
        // shows.
        until(() -> "继续猜对20首歌可以提现哦".equals(count.getText().toString()) ? true : null, "songs to the cash node");

        // Confirm is the retry: the same song keeps playing and the spent option's text colour
        // changes.
        tap(dialog.findViewById(R.id.btn_dialog_confirm));
        Waits.idle();
        assertTrue(!dialog.isShowing());
        assertEquals(song, playingSong());
        assertEquals(0x66646464, optionView(wrong.get(0)).getCurrentTextColor());

        clickOption(wrong.get(1));
        // Waits for a dialog object other than the first one, since ShadowDialog may still hold
        // the first.
        Dialog second = until(() -> latestDialog() != dialog ? latestDialog() : null, "second wrong dialog");
        Waits.advance(3600);
        // The give-up text appears only after 3600 ms of simulated time.
        assertEquals("放弃复活", ((TextView) second.findViewById(R.id.btn_dialog_cancel)).getText().toString());
        tap(second.findViewById(R.id.btn_dialog_cancel));
        Waits.idle();
        assertTrue(!song.equals(playingSong()));
        // Giving up moves to another song and leaves the continue view hidden.
        assertEquals(View.GONE, view(R.id.continue_view).getVisibility());
    }

    /** The answer that reaches a server node opens the node reward, paid after the video. */
    @Test
    public void nodeRewardIsPaidAfterVideo() {
        signedInToday();
        // Nine right answers already on the server, so the one below is the tenth and reaches node
        // 10.
        rightAnswersOnServer(9);
        launch();

        clickOption(playingSong());
        Dialog offer = until(GuessSongFragmentTest::latestDialog, "node reward dialog");
        assertEquals("恭喜答对10首", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1.00", ((TextView) offer.findViewById(R.id.tv_money)).getText().toString());

        tap(offer.findViewById(R.id.btn_dialog_confirm));
        // The reward is paid after the video, then a new dialog replaces the offer.
        Dialog got = until(() -> latestDialog() != offer ? latestDialog() : null, "node reward got dialog");
        assertEquals(10, BackendStandIn.received(API + "/activity/progress/node/reward").get(0).get("node").getAsInt());
        assertEquals("答对10首", ((TextView) got.findViewById(R.id.tv_title)).getText().toString());
        String song = playingSong();
        // Closing the paid dialog moves play on to another song.
        tap(got.findViewById(R.id.btn_dialog_cancel));
        Waits.idle();
        assertTrue(!song.equals(playingSong()));
    }

    /** A new player's red envelope: the video, the new award from the server, then the guide to the right option. */
    @Test
    public void newPlayerGetsAwardAfterVideoThenGuideAnswersFirstSong() {
        // Both flags cleared in setUp are set again so this start counts as a new player's.
        Preferences.setNewUserRewardPending(true);
        Preferences.setGuidePending(true);
        signedInToday();
        launchTab();
        // The envelope is a fragment found by its tag in the activity's fragment manager; until
        // polls while it is still missing.
        NewUserRewardDialogB envelope = until(() -> (NewUserRewardDialogB) controller.get().getSupportFragmentManager()
                .findFragmentByTag("NewUserRewardDialogB"), "new-user envelope");

        // Clicked without idling, so the pre-video dialog must already be showing straight after.
        envelope.getDialog().findViewById(R.id.btn_positive).performClick();
        Dialog preVideo = ShadowDialog.getLatestDialog();
        assertTrue(preVideo instanceof VideoAdPreDialog && preVideo.isShowing());
        assertEquals("观看完整视频即可获得奖励", ((TextView) preVideo.findViewById(R.id.tv_tips)).getText().toString());
        // The new award is posted under openapi, outside the API prefix.
        until(() -> BackendStandIn.received("/callshow-account/openapi/business/new_award").isEmpty() ? null : true, "new award");
        until(() -> "领取成功".equals(text(R.id.coin_get_anim_text)) ? true : null, "award shown");
        assertEquals("+18.88元", text(R.id.double_coin_num));
        assertTrue(!preVideo.isShowing());

        // 1600 ms later the guide popup is expected to be up.
        Waits.advance(1600);
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide instanceof GuideDialog && guide.isShowing());
        String answer = playingSong();
        // While the guide shows, the right answer is the first option.
        assertEquals(answer, options().get(0));
        // Tapping the guide's content answers for the player, which records the answer and opens
        // the right dialog.
        tap(guide.getContentView());
        Waits.idle();
        assertTrue(!guide.isShowing());
        until(() -> BackendStandIn.received(API + "/activity/progress/record/issue").isEmpty() ? null : true, "answer recorded");
        until(GuessSongFragmentTest::latestDialog, "right dialog");
    }

    /** Sign dialog A opens by itself; signing takes a video, then the server's check-in. */
    @Test
    public void signDialogSignsInAfterVideo() {
        // No signedInToday here, so the sign dialog opens by itself; calendarAwoke shows the
        // reminder box already checked.
        AppConfig.setCalendarAwoke(true);
        launchTab();
        Dialog sign = until(GuessSongFragmentTest::latestDialog, "sign dialog");
        CheckBox remind = sign.findViewById(R.id.sign_awoke_rb);
        assertTrue(remind.getVisibility() == View.VISIBLE && remind.isChecked());
        tap(remind);
        // The default of true means false can only come from the tap storing it.
        assertTrue(!Preferences.getBoolean("calendarSignChecked", true));

        // 20 ms lets the grid lay out; getChildCount counts only the ten day rows laid out.
        Waits.advance(20);
        assertEquals(10, ((RecyclerView) sign.findViewById(R.id.rcy_sign)).getChildCount());

        // Clicked without idling: the video overlay must show at once.
        sign.findViewById(R.id.btn_sign).performClick();
        VideoAdPreView overlay = sign.findViewById(R.id.ad_pre_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("观看完整视频即可完成签到", ((TextView) overlay.findViewById(R.id.tv_tips)).getText().toString());
        until(() -> BackendStandIn.received(API + "/checkin").isEmpty() ? null : true, "check-in");
        assertEquals(View.GONE, overlay.getVisibility());
        TextView button = sign.findViewById(R.id.btn_sign);
        until(() -> "今日已签到".equals(button.getText().toString()) ? true : null, "signed button");
        assertTrue(!button.isEnabled());

        // The dialog is closed only after 2100 ms, after which the overlay tip popup is expected.
        Waits.advance(2100);
        tap(sign.findViewById(R.id.btn_dialog_close));
        Waits.idle();
        assertTrue(!sign.isShowing());
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip instanceof OverlayTip && tip.isShowing());
    }

    /** Sign dialog B: the server's B flag gives the one-button dialog: sign after a video, then withdraw opens the withdraw tab. */
    @Test
    public void signDialogBSignsThenOpensWithdraw() {
        AppConfig.setSignTest(true);
        launchTab();
        Dialog sign = until(GuessSongFragmentTest::latestDialog, "sign dialog B");
        TextView button = sign.findViewById(R.id.btn_sign);
        assertEquals("立即签到", button.getText().toString());
        // receivedDays counts laid-out day cells with their received mark showing; none before
        // signing.
        assertEquals(0, receivedDays(sign));

        tap(button);
        // After signing, the same button changes to "去提现".
        until(() -> "去提现".equals(button.getText().toString()) ? true : null, "withdraw button");
        assertEquals(1, BackendStandIn.received(API + "/checkin").size());
        assertEquals(1, receivedDays(sign));
        assertEquals("连续签到可提现", ((TextView) sign.findViewById(R.id.signdays_num)).getText().toString());

        // The second tap closes the dialog and starts MainActivity with "tab" 9.
        tap(button);
        assertTrue(!sign.isShowing());
        assertEquals(9, shadowOf(controller.get()).getNextStartedActivity().getIntExtra("tab", 0));
    }

    /** A cooled-down red envelope pays coins; ten times more after a video; then it cools down again. */
    @Test
    public void coolingRedEnvelopePaysAndTenfoldsAfterVideo() {
        signedInToday();
        launch();
        // The envelope counter shows 3 before any envelope is opened.
        assertEquals("3", text(R.id.tv_red_envelope_point));
        tap(view(R.id.red_envelope_view));
        assertEquals(View.VISIBLE, view(R.id.multi_red_envelope_view).getVisibility());

        tap(envelope(0));
        Dialog coin = until(GuessSongFragmentTest::latestDialog, "coin dialog");
        // The first envelope posts its receive request with type 25.
        JsonObject receive = BackendStandIn.received(API + "/cooling/redEnvelope/receive").get(0);
        assertEquals(25, receive.get("type").getAsInt());
        assertEquals("100", ((TextView) coin.findViewById(R.id.tv_coin)).getText().toString());
        // The multiply button first shows one digit and "s"; after 3200 ms it reads "放弃翻倍".
        assertTrue(((TextView) coin.findViewById(R.id.btn_multiply)).getText().toString().matches("\\ds"));
        Waits.advance(3200);
        assertEquals("放弃翻倍", ((TextView) coin.findViewById(R.id.btn_multiply)).getText().toString());

        // Confirm plays the video, then asks for the tenfold; the counter drops to 2 and the first
        // envelope's title starts with "09:".
        tap(coin.findViewById(R.id.btn_dialog_confirm));
        Dialog tenfold = until(() -> latestDialog() != coin ? latestDialog() : null, "tenfold dialog");
        assertEquals(25, BackendStandIn.received(API + "/cooling/redEnvelope/randomDouble").get(0).get("type").getAsInt());
        assertEquals("1000", ((TextView) tenfold.findViewById(R.id.tv_coin)).getText().toString());
        until(() -> "2".equals(text(R.id.tv_red_envelope_point)) ? true : null, "two left");
        assertTrue(((TextView) envelope(0).findViewById(R.id.tv_title)).getText().toString().startsWith("09:"));
    }

    /** The welfare tasks the task tab loaded are the ones the welfare task screen reads through GuessSongFragment. */
    @Test
    public void welfareTaskScreenReadsTheLoadedTasks() {
        signedInToday();
        launch();
        // Waits for the welfare list request, then idles so its response is handled before the
        // task screen opens.
        until(() -> BackendStandIn.received(API + "/hundred_yuan/welfare/list").isEmpty() ? null : true, "task list");
        Waits.idle();

        // A second activity built while MainActivity stays alive; it reads the tasks the tab
        // already loaded.
        HundredWelfareTaskActivity tasks = Robolectric.buildActivity(HundredWelfareTaskActivity.class).setup().get();
        Waits.advance(20);
        TabLayout tabs = tasks.findViewById(R.id.tab_layout);
        assertEquals("1", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_num)).getText().toString());
        RecyclerView rows = tasks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rcy_task);
        // Five rows are laid out; the third (index 2) is the daily check-in, already done once and
        // ready to claim.
        assertEquals(5, rows.getChildCount());
        assertEquals("每日签到（1/1）", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("立即领取", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_state)).getText().toString());
    }

    // ------------------------------------------------------------------ error paths

    /** An empty song list: no options, no music; the cursor moves on to the next category. */
    @Test
    public void emptySongListPlaysNothing() throws Exception {
        // A temp copy of every data file with rings.json replaced by an empty object, so no
        // category has songs.
        Path data = Files.createTempDirectory("standin-data");
        for (Path file : Files.newDirectoryStream(Paths.get("stubs/server/data"), "*.json")) {
            Files.copy(file, data.resolve(file.getFileName()));
        }
        Files.write(data.resolve("rings.json"), "{}".getBytes(StandardCharsets.UTF_8));
        // The property is set before start is called and cleared in finally, so it cannot reach
        // later tests even on failure.
        System.setProperty("standin.data", data.toString());
        try {
            BackendStandIn.start(80);
            signedInToday();
            launchTab();
            // Waits until the page has saved a cursor, then lets 100 ms pass for anything it
            // posts.
            until(GuessSongCache::getPage, "page cursor");
            Waits.advance(100);
        } finally {
            System.clearProperty("standin.data");
        }

        assertEquals(0, options().size());
        assertNull(playingSong());
        // Only one ring_list request, made before the cursor moves on.
        assertEquals(1, BackendStandIn.received(API + "/ring/v2/ring_list").size());
        assertEquals(1, GuessSongCache.getPage().getPosition());
    }

    /** The right answer's reward request fails: a toast, no dialog, the streak taken back and the option open again. */
    @Test
    public void failedRewardRequestLetsTheAnswerBeTappedAgain() {
        signedInToday();
        launch();
        String song = playingSong();
        // The backend stops after the page loaded, so the click's reward request fails.
        BackendStandIn.stop();

        clickOption(song);
        until(() -> "网络不佳，请重试！".equals(ShadowToast.getTextOfLatestToast()) ? true : null, "toast");
        assertEquals(View.GONE, view(R.id.continue_view).getVisibility());
        // The option's text colour is checked to show it is open to tapping again.
        assertEquals(0xFFA15E00, optionView(song).getCurrentTextColor());
        // No dialog is showing at all after the failure.
        assertNull(latestDialog());
    }

    /** The tenfold video fails to load: no tenfold request; the envelope's first award stays. */
    @Test
    public void failedVideoKeepsTheFirstAward() {
        signedInToday();
        launch();
        tap(view(R.id.red_envelope_view));
        tap(envelope(0));
        Dialog coin = until(GuessSongFragmentTest::latestDialog, "coin dialog");
        // Switched on only after the coin dialog is up, so only the tenfold video fails to load.
        AdManager.setFailLoadsForTest(true);

        tap(coin.findViewById(R.id.btn_dialog_confirm));
        // 1200 ms lets the failed load finish and the coin dialog close.
        Waits.advance(1200);

        assertTrue(!coin.isShowing());
        // The latest dialog is still the coin one: no tenfold dialog was created.
        assertEquals(coin, ShadowDialog.getLatestDialog());
        assertTrue(BackendStandIn.received(API + "/cooling/redEnvelope/randomDouble").isEmpty());
        // 1000 from the check-in and the envelope's 100
        assertEquals("1100", text(R.id.tv_my_coin));
    }

    // ------------------------------------------------------------------ the user's phone and the server

    /** The days of sign dialog B's grid marked received (已领取). */
    private static int receivedDays(Dialog sign) {
        RecyclerView grid = sign.findViewById(R.id.rcy_sign);
        int received = 0;
        // Counts only laid-out children, so days off-screen are not counted.
        for (int i = 0; i < grid.getChildCount(); i++) {
            received += grid.getChildAt(i).findViewById(R.id.red_get_state).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return received;
    }

    /** Today's check-in done on the server, so no sign dialog opens by itself. */
    private void signedInToday() {
        // Posts check-in through the app's own RequestUtil and waits for its callback.
        server("/checkin");
    }

    private void rightAnswersOnServer(int count) {
        for (int i = 0; i < count; i++) {
            // Each post records one right answer; count 9 puts the next answer on node 10.
            server("/activity/progress/record/issue");
        }
    }

    /** The banners StartActivity keeps from the server's banner list. */
    private void bannersFromServer() {
        AtomicBoolean done = new AtomicBoolean();
        // Stores the banner list where the page reads it, as the app's start screen would.
        RequestUtil.post(API + "/banner/list", BannerData.class, null, response -> {
            BannerCache.getInstance().setBannerConfigs(response.get(null).getData().getBannerConfigs());
            done.set(true);
        });
        // await blocks until the callback has run, so the banners are in place before any launch.
        await(done::get);
    }

    private void server(String path) {
        AtomicBoolean done = new AtomicBoolean();
        // The response is ignored; only its arrival is waited for.
        RequestUtil.post(API + path, BaseModel.class, null, response -> done.set(true));
        await(done::get);
    }

    /** Launches MainActivity as a normal start does, its tabs from the server's tab list held by TabIconManager. */
    private void launch() {
        launchTab();
        // Waits for three options and a started song player together, since both arrive
        // asynchronously.
        until(() -> options().size() == 3 && musicState() == ShadowMediaPlayer.State.STARTED ? true : null, "options and song");
    }

    private void launchTab() {
        AtomicBoolean done = new AtomicBoolean();
        // The tab list is fetched with tabType 1, and its tabs are handed to TabIconManager from
        // the last one to the first.
        RequestUtil.post(API + "/app/tab/list", IconData.class, params -> params.put("tabType", 1), response -> {
            List<IconData.IconInfo> tabs = response.get(null).getData().getTabList();
            for (int i = tabs.size() - 1; i >= 0; i--) {
                TabIconManager.getInstance().addTabIcon(tabs.get(i));
            }
            done.set(true);
        });
        await(done::get);
        // MainActivity is built only after the tabs are stored, with isStoreCheckHide false.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isStoreCheckHide", false)).setup();
        // The tab's fragment is created asynchronously, so the fragment manager is polled until a
        // GuessSongFragment shows up.
        fragment = until(() -> {
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof GuessSongFragment) {
                    return (GuessSongFragment) f;
                }
            }
            return null;
        }, "guess-song tab");
    }

    // ------------------------------------------------------------------ what the user sees

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<String> options() {
        // 20 ms lets the list lay out before its children are read; only laid-out rows appear in
        // the new list returned.
        Waits.advance(20);
        RecyclerView list = (RecyclerView) view(R.id.rcy_question);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** A click as the user gives it; ButterKnife's debounced listeners take the next click once the looper has run. */
    private static void tap(View view) {
        view.performClick();
        Waits.idle();
    }

    private TextView optionView(String name) {
        RecyclerView list = (RecyclerView) view(R.id.rcy_question);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView option = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name.equals(option.getText().toString())) {
                return option;
            }
        }
        // Fails with the missing name instead of returning null.
        throw new AssertionError("no option " + name);
    }

    private View envelope(int position) {
        // 20 ms for layout first; the result is null if that position is not laid out.
        Waits.advance(20);
        return ((RecyclerView) view(R.id.rcy_redenvelope)).getChildAt(position);
    }

    /** The next song the page downloaded into Downloads/preloadaudio, made playable for the music player. */
    private File preloadedSong() {
        // Only .wav files count; listFiles returns null when the directory does not exist yet.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "preloadaudio")
                .listFiles((dir, name) -> name.endsWith(".wav"));
        if (files == null || files.length == 0) {
            return null;
        }
        // Iterates a copy because entries are added during the loop; a URL matches when it ends in
        // "/" plus the file's name, e.g. ".../a.wav" for file "a.wav".
        for (Map.Entry<String, String> song : new HashMap<>(songNames).entrySet()) {
            if (song.getKey().endsWith("/" + files[0].getName())) {
                songNames.put(files[0].getAbsolutePath(), song.getValue());
            }
        }
        // Media info for the local path lets the player prepare from the downloaded file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files[0].getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        return files[0];
    }

    /** Robolectric's side of the page's music player: the MediaPlayer given one of the songs. */
    private ShadowMediaPlayer musicPlayer() {
        // The first player whose source is a known song URL or path; sound-effect players never
        // match and are skipped.
        for (MediaPlayer player : players) {
            ShadowMediaPlayer shadow = Shadow.extract(player);
            if (shadow.getDataSource() != null && songNames.keySet().stream()
                    .anyMatch(url -> DataSource.toDataSource(url).equals(shadow.getDataSource()))) {
                return shadow;
            }
        }
        return null;
    }

    private ShadowMediaPlayer.State musicState() {
        // Null when no player holds a song yet, as before the first song loads.
        return musicPlayer() == null ? null : musicPlayer().getState();
    }

    private void clickOption(String name) {
        RecyclerView list = (RecyclerView) view(R.id.rcy_question);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                // The tap goes to the row's view_item, not to the row itself.
                tap(row.findViewById(R.id.view_item));
                return;
            }
        }
        throw new AssertionError("no option " + name + " in " + options());
    }

    /** The name of the song the music player holds (playing, or paused while a dialog is up), or null. */
    private String playingSong() {
        ShadowMediaPlayer music = musicPlayer();
        // Only STARTED and PAUSED count, so a prepared, stopped or idle player gives null.
        if (music == null || (music.getState() != ShadowMediaPlayer.State.STARTED && music.getState() != ShadowMediaPlayer.State.PAUSED)) {
            return null;
        }
        for (Map.Entry<String, String> song : songNames.entrySet()) {
            if (DataSource.toDataSource(song.getKey()).equals(music.getDataSource())) {
                return song.getValue();
            }
        }
        return null;
    }

    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so only a showing one is returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private <T> T until(Supplier<T> value, String what) {
        // A one-slot array carries the value out of the lambda, which cannot assign a local
        // variable.
        Object[] result = new Object[1];
        Waits.await(() -> (result[0] = value.get()) != null);
        // If the wait ends without a value, this fails with "no " and the awaited thing's name.
        assertNotNull("no " + what, result[0]);
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }
}
