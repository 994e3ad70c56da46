/*
 * Opens RingActivity the way the app does. AuditRingFragment is hosted in a plain
 * FragmentActivity, its first leaderboard entry is clicked, and the intent that starts is used to
 * build the channel. The channel's ring list is served for classify id 310261. Tests cover paging
 * with pull-to-load-more, resuming at the last page on reopen, tapping to play and stop, the like
 * and unlike icons, and setting a ringtone with and without the write-settings permission. They
 * also cover a failed download and the empty view. Lookups depend on layout, which measures the
 * decor view at a fixed size, and row, which scrolls so a position is bound before use.
 */
package com.garsatix.android.ring;

import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.await;
import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.garsatix.android.ring.activity.RingActivity;
import com.garsatix.android.testing.Rings;
import com.garsatix.android.ui.fragment.AuditRingFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendStandIn;

/** A ring channel, opened from the ring tab's leaderboard as the user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class RingActivityTest {

    /**
     * Every channel page request goes to this path. received() keeps only the bodies for this
     * channel's classify id.
     */
    private static final String RING_LIST = "/callshow-account/api/ring/v2/ring_list";

    /**
     * Every MediaPlayer created during the test, in creation order, for Rings.playing to inspect.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<FragmentActivity> tab;
    private ActivityController<RingActivity> channel;
    private JsonArray rings;

    @Before
    public void setUp() {
        Rings.newProcess();
        BackendStandIn.start(80);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Rings.playService();
    }

    @After
    public void tearDown() {
        // The channel is destroyed before the tab, and only activities that were built are
        // destroyed, since a test can fail before start finishes.
        if (channel != null) {
            channel.pause().stop().destroy();
        }
        if (tab != null) {
            tab.pause().stop().destroy();
        }
        BackendStandIn.stop();
        Rings.newProcess();
    }

    @Test
    public void listsTheChannelByPageAndKeepsItsPlace() {
        // 45 rings give a first page of 40 rows and a second page of 5, which the item counts
        // below check.
        open(Rings.make("爆笑", 45, false));
        assertEquals("爆笑排行", ((TextView) view(R.id.tv_title)).getText().toString());
        assertEquals(R.mipmap.banner_ring_4, shadowOf(((ImageView) view(R.id.ring_title_img)).getDrawable()).getCreatedFromResId());
        assertEquals(40, list().getAdapter().getItemCount());

        // Pulling up loads page 2 and brings the list to all 45 rings.
        refresh().autoLoadMore();
        await(() -> list().getAdapter().getItemCount() == 45);
        // at the end of the list a further pull asks for nothing and lets go
        advance(2000);
        assertTrue(refresh().autoLoadMore());
        advance(2000);
        assertEquals(2, received().size());
        assertTrue(refresh().autoLoadMore());

        // the next visit starts from the page reached
        reopen();
        assertEquals(2, page(received().get(received().size() - 1)));
        advance(1000);
        assertEquals("爆笑 41", Rings.playing(players, rings));
        // A refresh goes back to page 1: 40 rows again, and ring 1 plays.
        refresh().autoRefresh();
        await(() -> list().getAdapter().getItemCount() == 40);
        assertEquals(1, page(received().get(received().size() - 1)));
        advance(1000);
        assertEquals("爆笑 1", Rings.playing(players, rings));
    }

    @Test
    public void tapPlaysAndStopsAndLikesStayOnTheRow() {
        open(Rings.make("爆笑", 5, false));
        // Opening the channel sends exactly one page request.
        assertEquals(1, received().size());
        // Tapping a row plays it and shows that row's options panel.
        tap(1, R.id.cl_ring_item);
        assertEquals("爆笑 2", Rings.playing(players, rings));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.cl_ring_options).getVisibility());

        tap(1, R.id.tv_like);
        assertEquals(R.mipmap.ic_ring_like_sel, topDrawable(row(1).findViewById(R.id.tv_like)));
        // Unlike clears the like icon and selects the unlike one, so the two are exclusive on a
        // row. row() relays the list out, so these checks also show the state survives rebinding.
        tap(1, R.id.tv_unlike);
        assertEquals(R.mipmap.ic_ring_like_nor, topDrawable(row(1).findViewById(R.id.tv_like)));
        assertEquals(R.mipmap.ic_ring_unlike_sel, topDrawable(row(1).findViewById(R.id.tv_unlike)));

        // A second tap on the playing row stops it.
        tap(1, R.id.cl_ring_item);
        assertNull(Rings.playing(players, rings));
        view(R.id.iv_back).performClick();
        assertTrue(channel.get().isFinishing());
    }

    @Test
    public void setsARingAsTheRingtone() {
        Rings.allowWriteSettings(true);
        open(Rings.make("爆笑", 5, false));
        tap(2, R.id.cl_ring_item);
        // Setting the ring stops playback, shows the success toast, writes a default ringtone URI
        // and shows the row's success mark.
        tap(2, R.id.tv_set_crbt);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertNull(Rings.playing(players, rings));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(channel.get(), RingtoneManager.TYPE_RINGTONE));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.fl_set_ring_success).getVisibility());
    }

    @Test
    public void permissionGivenInSettingsIsCheckedOnReturn() {
        Rings.allowWriteSettings(false);
        open(Rings.make("爆笑", 5, false));
        Intent settings = askPermission();

        Rings.allowWriteSettings(true);
        // The result comes back with result code 0 and no data. Success here can only come from
        // the permission being granted when the result arrives.
        shadowOf(channel.get()).receiveResult(settings, 0, null);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(channel.get(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void permissionStillRefusedOnReturnSetsNothing() {
        Rings.allowWriteSettings(false);
        open(Rings.make("爆笑", 5, false));
        Intent settings = askPermission();

        shadowOf(channel.get()).receiveResult(settings, 0, null);
        // With the permission still refused, the activity asks in a dialog whether it was granted.
        // Declining gives the failure toast and leaves no ringtone set.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否已开启【修改系统设置】权限？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("设置失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(channel.get(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void failedDownloadSetsNoRingtone() {
        Rings.allowWriteSettings(true);
        // Here setting the ringtone fails at the download step. The failure toast must appear, and
        // no default ringtone may be written.
        open(Rings.make("爆笑", 5, true));
        tap(0, R.id.tv_set_crbt);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设置失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(channel.get(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void emptyChannelShowsTheEmptyTipAndStillRefreshes() {
        rings = new JsonArray();
        start();
        await(() -> view(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无数据，请下拉重新刷新", ((TextView) view(R.id.tv_empty_tips)).getText().toString());

        // the spinner closes after each empty answer, so the user can pull again
        assertTrue(refresh().autoRefresh());
        await(() -> received().size() == 2);
        // the answer comes on OkHttp's thread, and the spinner then closes on the main looper's clock
        await(() -> {
            advance(500);
            return refresh().autoRefresh();
        });
        await(() -> received().size() == 3);
    }

    private void open(JsonArray given) {
        rings = given;
        start();
        // Returns only once the first page has been bound into the list.
        await(() -> list().getAdapter().getItemCount() > 0);
    }

    /** The ring tab opens the channel from its first leaderboard entry. */
    private void start() {
        // The ring tab's first leaderboard entry leads to classify id 310261, so the rings are
        // served under that id.
        Rings.serve("310261", rings);
        tab = Robolectric.buildActivity(FragmentActivity.class).setup();
        AuditRingFragment ringTab = new AuditRingFragment();
        // commitNow makes the fragment's view exist at once, so the leaderboard entry can be
        // clicked on the next line.
        tab.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ringTab).commitNow();
        ringTab.getView().findViewById(R.id.leaderboard_item1).performClick();
        Intent intent = shadowOf(tab.get()).getNextStartedActivity();
        // The tab is paused and stopped as if the channel covered it. It is kept alive so tearDown
        // can destroy it.
        tab.pause().stop();
        channel = Robolectric.buildActivity(RingActivity.class, intent).setup();
        layout();
    }

    private void reopen() {
        // The intent is kept before the old channel is destroyed, so the new visit opens the same
        // channel.
        Intent intent = channel.getIntent();
        channel.pause().stop().destroy();
        channel = Robolectric.buildActivity(RingActivity.class, intent).setup();
        layout();
        await(() -> list().getAdapter().getItemCount() > 0);
    }

    private Intent askPermission() {
        tap(0, R.id.tv_set_crbt);
        // Confirming the permission dialog must start the system screen for managing write
        // settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Intent settings = shadowOf(channel.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        return settings;
    }

    /** The channel's page requests. */
    private List<JsonObject> received() {
        // The list is copied before filtering, so the backend's own list stays unchanged. Bodies
        // for any other classifyId are dropped.
        List<JsonObject> bodies = new ArrayList<>(BackendStandIn.received(RING_LIST));
        bodies.removeIf(body -> !"310261".equals(body.get("classifyId").getAsString()));
        return bodies;
    }

    private static int page(JsonObject body) {
        return body.get("page").getAsInt();
    }

    private <T extends View> T view(int id) {
        return channel.get().findViewById(id);
    }

    private RecyclerView list() {
        return view(R.id.rv_ring_list);
    }

    private SmartRefreshLayout refresh() {
        return view(R.id.srl_ring_list);
    }

    private void tap(int position, int id) {
        row(position).findViewById(id).performClick();
        idle();
    }

    /**
     * scrollToPosition takes effect only at the next layout, and findViewByPosition returns null
     * for a position that is not bound. Hence the layout before and after the scroll.
     */
    private View row(int position) {
        layout();
        list().scrollToPosition(position);
        layout();
        return list().getLayoutManager().findViewByPosition(position);
    }

    private void layout() {
        View root = channel.get().getWindow().getDecorView();
        // With the mdpi qualifier, 1080 by 1920 dp is also 1080 by 1920 px, so this measures the
        // window at its configured size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    private static int topDrawable(TextView view) {
        // Index 1 of the relative compound drawables (start, top, end, bottom) is the top icon,
        // whose resource id is returned.
        return shadowOf(view.getCompoundDrawablesRelative()[1]).getCreatedFromResId();
    }
}
