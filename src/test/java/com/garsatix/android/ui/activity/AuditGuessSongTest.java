package com.garsatix.android.ui.activity;

import static com.garsatix.android.testing.Touches.tap;
import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.await;
import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garsatix.android.R;
import com.garsatix.android.testing.Rings;
import com.garsatix.android.ui.fragment.AuditGuessSongFragment;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;
import unnamed.Preferences;

/** The song-category page and the timed quiz it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuditGuessSongTest {

    /**
     * Every player made during the test, in creation order; Rings.playing searches it from the
     * newest back.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Kept in fields so tearDown can destroy them; each stays null in a test that never builds it.
     */
    private ActivityController<FragmentActivity> host;
    private ActivityController<AuditGuessSongActivity> quiz;

    @Before
    public void setUp() {
        Rings.newProcess();
        BackendStandIn.start(80);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (int raw : new int[]{R.raw.guess_right, R.raw.guess_wrong, R.raw.task_complete}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.garsatix.android/" + raw),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    @After
    public void tearDown() {
        // Destroying ends the activity, so its players and countdown do not run into the next
        // test.
        if (quiz != null) {
            quiz.pause().stop().destroy();
        }
        if (host != null) {
            host.pause().stop().destroy();
        }
        BackendStandIn.stop();
        Rings.newProcess();
    }

    @Test
    public void categoryOpensATimedQuizThatEndsWithItsResult() {
        // Stored account state: the page shows this note value, 40, before any quiz.
        Preferences.putString("auditUserInfo", "{\"note\":40,\"quLevel\":1,\"maxUnlockNote\":95}");
        JsonArray hot = Rings.make("热歌", 8, false);
        Rings.serve("hot", hot);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        AuditGuessSongFragment page = new AuditGuessSongFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("40", text(page.getView(), R.id.tv_my_note));

        page.getView().findViewById(R.id.cl_popular_song).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(AuditGuessSongActivity.class.getName(), started.getComponent().getClassName());
        quiz = Robolectric.buildActivity(AuditGuessSongActivity.class, started).setup();
        View screen = quiz.get().getWindow().getDecorView();
        RecyclerView options = screen.findViewById(R.id.rv_options);
        await(() -> options.getAdapter().getItemCount() == 4 && Rings.playing(players, hot) != null);

        // One right answer out of one answered gives 1 and 100%.
        tap(row(options, Rings.playing(players, hot), true));
        assertEquals("1", text(screen, R.id.tv_right));
        assertEquals("100%", text(screen, R.id.tv_right_rate));
        // Runs what the first tap posted, including the re-enabling of the one-click-per-frame
        // latch, so the second tap is not dropped.
        idle();
        tap(row(options, Rings.playing(players, hot), true));
        assertEquals("2", text(screen, R.id.tv_right));

        // each unanswered song counts after 10 s, until the minute is up
        advance(60_000);
        // Expected totals: 2 answered plus 5 counted as unanswered gives 7 songs; 2 of 7 is 28.6%,
        // shown as 29%; the page's note goes from 40 to 40 + 20 = 60.
        View finish = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("7", text(finish, R.id.tv_song_count));
        assertEquals("2", text(finish, R.id.tv_right_count));
        assertEquals("29%", text(finish, R.id.tv_right_rate));
        assertEquals("20", text(finish, R.id.tv_reward_note));
        assertEquals("60", text(page.getView(), R.id.tv_my_note));

        finish.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("恭喜解锁乐器【吉他】", ShadowToast.getTextOfLatestToast());
        // Lets the work posted after the confirm click run before checking that the quiz is
        // finishing.
        advance(200);
        assertTrue(quiz.get().isFinishing());
    }

    @Test
    public void quizLeftInTheBackgroundWaitsForTheReturn() {
        JsonArray hot = Rings.make("热歌", 8, false);
        View screen = openQuiz(hot).getRootView();
        // Two seconds in, so the countdown and the song have both moved on from their start.
        advance(2000);
        String clock = text(screen, R.id.tv_countdown);
        String song = Rings.playing(players, hot);

        // Thirty seconds pass on the looper while paused; after resume the countdown text and the
        // playing song must be unchanged.
        quiz.pause();
        advance(30_000);
        quiz.resume();
        idle();
        assertEquals(clock, text(screen, R.id.tv_countdown));
        assertEquals(song, Rings.playing(players, hot));
        // the game's minute runs on from where it stopped
        advance(57_000);
        // Game time is 2 s before the pause plus 57 s, which is 59 s, so the finish dialog is not
        // up yet; 2 s more passes the minute.
        assertTrue(ShadowDialog.getLatestDialog() == null);
        advance(2000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void songsWithoutSoundArePassedOver() {
        // four songs with sound among ten
        JsonArray hot = Rings.make("热歌", 10, false);
        // Indices 4 to 9 lose their audio, leaving rings 1 to 4; each of the four rounds must
        // still find a ring playing.
        for (int i = 4; i < 10; i++) {
            hot.get(i).getAsJsonObject().addProperty("audioUrl", "");
        }
        RecyclerView options = openQuiz(hot);
        for (int round = 1; round <= 4; round++) {
            tap(row(options, Rings.playing(players, hot), true));
            assertEquals(String.valueOf(round), text(options.getRootView(), R.id.tv_right));
        }
    }

    /** The quiz as the category page starts it, on the stand-in's hot list; its options once a song plays. */
    private RecyclerView openQuiz(JsonArray hot) {
        Rings.serve("hot", hot);
        quiz = Robolectric.buildActivity(AuditGuessSongActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AuditGuessSongActivity.class).putExtra("auditSongType", AuditGuessSongActivity.TYPE_HOT)).setup();
        RecyclerView options = quiz.get().findViewById(R.id.rv_options);
        // Four options and a sounding ring mean the first round is ready to answer.
        await(() -> options.getAdapter().getItemCount() == 4 && Rings.playing(players, hot) != null);
        return options;
    }

    /** The option row showing the ring playing (right) or another one, as laid out on the screen. */
    private static View row(RecyclerView list, String playing, boolean right) {
        advance(20); // a frame, so the rows are laid out as shown
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // With right false, this returns the first row whose name differs from the playing
            // ring.
            if (playing.equals(text(row, R.id.tv_name)) == right) {
                return row;
            }
        }
        throw new AssertionError("no option");
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * with id is under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
