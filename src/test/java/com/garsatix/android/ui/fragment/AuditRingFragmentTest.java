/*
 * Robolectric tests that host AuditRingFragment alone in a bare FragmentActivity, backed by
 * BackendStandIn on port 80, and check the ring rows it shows, the RingActivity screens its banner
 * and leaderboard entries start, and play and stop by tapping a row. setUp resets the Rings
 * process state, starts the backend and records every MediaPlayer Robolectric creates, so that
 * Rings.playing can tell which ring is sounding. tearDown unwinds the activity before stopping the
 * backend and resetting again. open() must run before row(), list() or started(), since they all
 * read host and fragment, and row() forces a measure and layout first so the RecyclerView has
 * bound the asked-for position.
 */
package com.garsatix.android.ui.fragment;

import static com.garsatix.android.testing.Waits.await;
import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garsatix.android.R;
import com.garsatix.android.ring.PlayService;
import com.garsatix.android.ring.activity.RingActivity;
import com.garsatix.android.testing.Rings;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;

/** The ring tab, hosted as a page of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class AuditRingFragmentTest {

    /**
     * Filled in creation order by the create listener set in setUp; Rings.playing searches it for
     * the ring in play.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Null until open() runs; tearDown checks it so a test that fails before opening still stops
     * the backend.
     */
    private ActivityController<FragmentActivity> host;
    private AuditRingFragment fragment;
    /**
     * Taken before anything plays so its shadow can report the last foreground notification.
     */
    private PlayService service;

    @Before
    public void setUp() {
        Rings.newProcess();
        BackendStandIn.start(80);
        // Registered before the fragment exists so no player it creates is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        service = Rings.playService();
    }

    @After
    public void tearDown() {
        if (host != null) {
            // The activity is taken down through pause, stop and destroy before the backend stops.
            host.pause().stop().destroy();
        }
        BackendStandIn.stop();
        // Reset again after the test so the next one starts from the same process state, however
        // this one ended.
        Rings.newProcess();
    }

    @Test
    public void bannerAndLeaderboardsOpenTheirChannels() {
        open(); // the stand-in's own rings
        assertEquals("许言", text(row(3), R.id.tv_ring_author));
        assertEquals("1分15秒", text(row(3), R.id.tv_ring_time));
        // The banner view's first child is a ViewPager; clicking its first page opens the first
        // banner's channel.
        ViewPager banner = (ViewPager) ((ViewGroup) fragment.getView().findViewById(R.id.home_banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        // started() also asserts that RingActivity was the target; -1 is returned only if the
        // "type" extra is missing.
        assertEquals(0, started().getIntExtra("type", -1));
        fragment.getView().findViewById(R.id.leaderboard_item1).performClick();
        assertEquals(3, started().getIntExtra("type", -1));
        idle(); // ButterKnife takes one click per frame
        fragment.getView().findViewById(R.id.leaderboard_item2).performClick();
        assertEquals(4, started().getIntExtra("type", -1));
    }

    @Test
    public void tappingARingPlaysItAndTappingAgainStops() {
        JsonArray rings = Rings.make("热门", 5, false);
        Rings.serve("310253", rings);
        open();
        // The first ring_list request must carry the classifyId the rings were served under.
        assertEquals("310253", BackendStandIn.received("/callshow-account/api/ring/v2/ring_list").get(0).get("classifyId").getAsString());

        // Position 2 is the third row, which the assertions below expect to be "热门 3" by "歌手3".
        row(2).findViewById(R.id.cl_ring_item).performClick();
        idle();
        assertEquals("热门 3", Rings.playing(players, rings));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.fl_ring_play).getVisibility());
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("热门 3", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("歌手3", shown.extras.getString(Notification.EXTRA_TEXT));

        // A second tap on the same row stops that ring and hides its play marker again.
        row(2).findViewById(R.id.cl_ring_item).performClick();
        idle();
        assertNull(Rings.playing(players, rings));
        assertEquals(View.GONE, row(2).findViewById(R.id.fl_ring_play).getVisibility());
    }

    private void open() {
        // setup() takes the host through create, start and resume before the fragment is added.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new AuditRingFragment();
        // commitNow adds the fragment synchronously, so getView() can be read straight after.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        layout();
        // The rows arrive from the backend asynchronously; await polls until the adapter has at
        // least one item.
        await(() -> list() != null && list().getAdapter().getItemCount() > 0);
    }

    private Intent started() {
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(RingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private RecyclerView list() {
        return fragment.getView().findViewById(R.id.rv_ring_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        layout();
        // findViewByPosition returns null for a position that has not been laid out, hence the
        // layout() call just above.
        return list().getLayoutManager().findViewByPosition(position);
    }

    private void layout() {
        View root = host.get().getWindow().getDecorView();
        // Measures the decor view at exactly 1080×1920 px, which at mdpi equals the configured
        // w1080dp-h1920dp, so the list has a real size to lay rows into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs work posted during the layout pass, such as rows the adapter binds afterwards.
        idle();
    }
}
