package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.Touches.tap;
import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.await;
import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.garsatix.android.testing.Rings;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;
import unnamed.Preferences;

/** The note quiz, hosted as a page of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuditHomeFragmentTest {

    /**
     * Filled by the create listener in setUp; Rings.playing searches it to name the ring currently
     * sounding.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Replaced by each start(); tearDown destroys it unless a test already did so and set it to
     * null.
     */
    private ActivityController<FragmentActivity> host;
    private AuditHomeFragment fragment;
    /**
     * The ring list last given to open(), matched against players to name the playing ring.
     */
    private JsonArray rings;

    @Before
    public void setUp() {
        Rings.newProcess();
        BackendStandIn.start(80);
        // The listener is the only way the test reaches players the fragment creates internally.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (int raw : new int[]{R.raw.guess_right, R.raw.guess_wrong, R.raw.task_complete}) {
            // ShadowMediaPlayer needs registered media info for a data source before a player can
            // use it; each sound effect gets 500 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.garsatix.android/" + raw),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        BackendStandIn.stop();
        // Rings is reset again after the test so its state cannot carry into the next test.
        Rings.newProcess();
    }

    @Test
    public void rightAnswerPaysNotesAfterTheNewUserReward() {
        guideSeen();
        open(Rings.make("流行", 8, false), true);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals("新人奖励", text(welcome, R.id.tv_dialog_title));
        assertEquals("200", text(welcome, R.id.tv_reward_note));
        welcome.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming the welcome dialog credits its 200 notes, which make up the whole balance
        // shown.
        assertEquals("200", text(R.id.tv_my_note));
        String first = Rings.playing(players, rings);

        // A right answer pays 20 notes, so the balance reads 200 + 20 = 220 even before the reward
        // dialog is confirmed.
        tap(option(first));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("答对啦", text(reward, R.id.tv_dialog_title));
        assertEquals("20", text(reward, R.id.tv_reward_note));
        assertEquals("220", text(R.id.tv_my_note));
        reward.findViewById(R.id.btn_dialog_confirm).performClick();
        idle();
        // Confirming the reward moves on to a different ring, and the level line counts one
        // answered question out of ten.
        assertNotEquals(first, Rings.playing(players, rings));
        assertEquals("第1关   1/10", text(R.id.tv_level));

        // the next launch keeps the notes and gives no second welcome
        host.pause().stop().destroy();
        Rings.newProcess();
        start();
        // The latest dialog is still the reward dialog from before the relaunch, which proves no
        // welcome dialog was shown the second time.
        assertSame(reward, ShadowDialog.getLatestDialog());
        assertEquals("220", text(R.id.tv_my_note));
    }

    @Test
    public void lastQuestionOfTheLevelUpgradesAndUnlocksAnInstrument() {
        Preferences.putBoolean("auditNewUserRewardGiven", true);
        guideSeen();
        // The saved state puts the user on question index 9 of level 1 with 50 notes, which the
        // page shows as 9/10 along with the matching disc image.
        Preferences.putString("auditUserInfo", "{\"note\":50,\"quLevel\":1,\"quCurrentIndex\":9,\"maxUnlockNote\":50,\"usedIndex\":2}");
        open(Rings.make("流行", 8, false), false);
        assertEquals("第1关   9/10", text(R.id.tv_level));
        assertEquals(R.mipmap.ic_audit_mine_unlock_big_3,
                shadowOf(((ImageView) fragment.getView().findViewById(R.id.iv_disc)).getDrawable()).getCreatedFromResId());

        // Answering question index 9 ends the level: the upgrade dialog pays 100, making 50 + 100
        // = 150, the level restarts at 0/10 and the guitar unlock toast appears.
        tap(option(Rings.playing(players, rings)));
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals("100", text(upgrade, R.id.tv_reward_note));
        upgrade.findViewById(R.id.btn_dialog_confirm).performClick();

        assertEquals("150", text(R.id.tv_my_note));
        assertEquals("第2关   0/10", text(R.id.tv_level));
        assertEquals("1", text(R.id.tv_guess_song_total));
        assertEquals("恭喜解锁乐器【吉他】", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rightAnswerComesInEveryRowTheLastIncluded() {
        Preferences.putBoolean("auditNewUserRewardGiven", true);
        guideSeen();
        // With 40 rings there are enough questions for up to 39 rounds; the loop stops at the
        // first round whose right answer sits in the last row.
        open(Rings.make("流行", 40, false), false);
        boolean lastRow = false;
        for (int round = 0; round < 39 && !lastRow; round++) {
            View row = option(Rings.playing(players, rings));
            // indexOfChild gives the row's place among the four laid-out options, so index 3 is
            // the last row.
            lastRow = options().indexOfChild(row) == 3;
            tap(row);
            // Every round ends on a reward dialog; confirming it and running the looper brings up
            // the next question.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
            idle();
        }
        assertTrue(lastRow);
    }

    @Test
    public void wrongAnswerOffersARetryThatCostsNotes() {
        Preferences.putBoolean("auditNewUserRewardGiven", true);
        guideSeen();
        // The user starts with 100 notes, and cancelling the wrong-answer dialog to retry costs
        // 20, leaving 100 - 20 = 80.
        Preferences.putString("auditUserInfo", "{\"note\":100,\"quLevel\":1}");
        open(Rings.make("流行", 8, false), false);
        String right = Rings.playing(players, rings);

        // wrongName returns the first shown row whose name differs from the right answer.
        tap(option(wrongName(right)));
        Dialog wrong = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, wrong.findViewById(R.id.tv_note).getVisibility());
        wrong.findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals("80", text(R.id.tv_my_note));

        // The retry keeps the same question up, so the same ring still counts as the right answer.
        tap(option(right));
        assertEquals("答对啦", text(ShadowDialog.getLatestDialog(), R.id.tv_dialog_title));
    }

    @Test
    public void hintCostsTenNotesAndMarksTheAnswer() {
        Preferences.putBoolean("auditNewUserRewardGiven", true);
        Preferences.putString("auditUserInfo", "{\"note\":30,\"quLevel\":1}");
        open(Rings.make("流行", 8, false), false);

        fragment.getView().findViewById(R.id.tv_guess_song_tips).performClick();
        // The hint costs 10 notes: 30 - 10 = 20.
        assertEquals("20", text(R.id.tv_my_note));
        TextView hinted = option(Rings.playing(players, rings)).findViewById(R.id.tv_name);
        // The hint marks the right option only by its text colour, which is compared as an ARGB
        // int.
        assertEquals(0xFFFD9107, hinted.getCurrentTextColor());
    }

    @Test
    public void setsThePlayingRingAsTheRingtone() {
        Rings.allowWriteSettings(true);
        open(Rings.make("流行", 8, false), true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // guideSeen is not called in this test, so the set-ring guide mask covers the page after
        // the welcome dialog.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.mask_set_ring_guide).getVisibility());

        fragment.getView().findViewById(R.id.iv_set_ring).performClick();
        // The toast arrives only after work started by the click, so the test waits for any toast
        // before checking its text.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.mask_set_ring_guide).getVisibility());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(host.get(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void refusedPermissionAsksOnReturnAndFails() {
        // Without the write-settings permission, the click opens a dialog whose confirm button
        // sends the user to the system write-settings screen.
        Rings.allowWriteSettings(false);
        Preferences.putBoolean("auditNewUserRewardGiven", true);
        open(Rings.make("流行", 8, false), false);

        fragment.getView().findViewById(R.id.iv_set_ring).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Intent settings = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        // Returning with result code 0 (RESULT_CANCELED) brings up a question asking whether the
        // permission was turned on; choosing the negative button must end in the failure toast
        // with no ringtone set.
        shadowOf(host.get()).receiveResult(settings, 0, null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否已开启【修改系统设置】权限？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("设置失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(host.get(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void leavingWhileTheRingDownloadsEndsQuietly() throws IOException {
        Rings.allowWriteSettings(true);
        Preferences.putBoolean("auditNewUserRewardGiven", true);
        List<Throwable> crashes = new ArrayList<>();
        // Saved so the finally block restores the default handler whatever the outcome of the
        // test.
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        // a server that takes the ring's download and holds it until the page is gone
        try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // accept() fails after 10 s instead of hanging the run if no download ever arrives.
            slow.setSoTimeout(10_000);
            JsonArray given = Rings.make("流行", 8, false);
            // Every ring's audio URL points at the slow server, and each URL is registered with 30
            // s of media info so ShadowMediaPlayer accepts it.
            for (int i = 0; i < given.size(); i++) {
                String url = "http://localhost:" + slow.getLocalPort() + "/ring-" + i + ".wav";
                given.get(i).getAsJsonObject().addProperty("audioUrl", url);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30_000, 0));
            }
            open(given, false);
            fragment.getView().findViewById(R.id.iv_set_ring).performClick();
            // accept() returns once the fragment has opened the download; the connection is then
            // held while the page is destroyed.
            Socket download = slow.accept();
            host.pause().stop().destroy();
            host = null;

            // Installed only after destroy, so it records exceptions thrown on any thread once the
            // download breaks off with the page gone.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            download.close();
            slow.close();
            // Waits up to 3000 ms for a crash; the wait running out with nothing recorded is the
            // passing outcome.
            await(() -> !crashes.isEmpty(), 3000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
        // The crash list is passed as the message, so a failure shows what was thrown.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void failedDownloadSetsNoRingtone() {
        Rings.allowWriteSettings(true);
        Preferences.putBoolean("auditNewUserRewardGiven", true);
        open(Rings.make("流行", 8, true), false);

        fragment.getView().findViewById(R.id.iv_set_ring).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Rings made with true as the third argument must end in the failure toast with no default
        // ringtone set.
        assertEquals("设置失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(host.get(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void emptyPageAsksNoQuestionAndMovesToTheNextCategory() {
        Preferences.putBoolean("auditNewUserRewardGiven", true);
        // An empty list for the first category must give no options and no started player, and it
        // must move the saved category index on to 1.
        Rings.serve("流行", new JsonArray());
        start();
        await(() -> Preferences.getClassifyIndex() == 1);

        assertEquals(0, options().getAdapter().getItemCount());
        assertTrue(players.stream().noneMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
        // The first list request asks for the category that was served empty.
        assertEquals("流行", BackendStandIn.received("/callshow-account/api/ring/v2/ring_list").get(0).get("classifyId").getAsString());
    }

    private void open(JsonArray given, boolean welcome) {
        rings = given;
        Rings.serve("流行", given);
        start();
        await(() -> options().getAdapter().getItemCount() == 4 && Rings.playing(players, rings) != null);
        // A dialog counts only while it is showing, so one dismissed in an earlier step does not
        // pass as a welcome dialog.
        assertEquals(welcome, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    private void start() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new AuditHomeFragment();
        // commitNow attaches the fragment synchronously, so its view exists as soon as start()
        // returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private RecyclerView options() {
        return fragment.getView().findViewById(R.id.rv_options);
    }

    /** The option row showing name, as laid out on the screen. */
    private View option(String name) {
        RecyclerView list = options();
        advance(20); // a frame, so the rows are laid out as shown
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        // Thrown when no laid-out row shows the name, for example a ring not offered as an option.
        throw new AssertionError("no option " + name);
    }

    /** The set-ring guide, which covers the page on its first showing, was seen before. */
    private static void guideSeen() {
        Preferences.putBoolean("showSetRingGuide", false);
    }

    private String wrongName(String right) {
        RecyclerView list = options();
        // Called for its frame advance and for its check that the right answer is on screen before
        // the other rows are read.
        option(right);
        for (int i = 0; i < list.getChildCount(); i++) {
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
            if (!name.equals(right)) {
                return name;
            }
        }
        throw new AssertionError("no wrong option");
    }

    private String text(int id) {
        // Non-breaking spaces become plain ones so expected strings such as the level line can be
        // written with ordinary spaces.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
