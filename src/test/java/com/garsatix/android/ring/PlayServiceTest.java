/*
 * Drives PlayService directly through a ServiceController, captures every MediaPlayer it creates
 * through ShadowMediaPlayer's create listener, and asks Rings.playing which ring is sounding. The
 * first test follows a three-ring playlist through several steps: autoplay on completion, the
 * foreground notification's views, one, two and three quick headset presses, and then a held
 * press. The second test checks that rings without audio URLs start no player. Presses go out as
 * ACTION_MEDIA_BUTTON broadcasts. The service command the receiver starts is read from the shadow
 * application and fed to the controller by hand, since Robolectric only records started services.
 */
package com.garsatix.android.ring;

import static com.garsatix.android.testing.Waits.advance;
import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsatix.android.R;
import com.garsatix.android.ring.bean.RingList;
import com.garsatix.android.testing.Rings;
import com.garsatix.android.ui.activity.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The ring player service with its notification, driven by the headset button. */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {

    /**
     * Filled in creation order by the create listener and read by Rings.playing. JUnit makes a new
     * test instance per test, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private JsonArray rings;

    @Before
    public void setUp() {
        Rings.newProcess();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        rings = Rings.make("播放", 3, false);
    }

    @After
    public void tearDown() {
        Rings.newProcess();
    }

    @Test
    public void playsThePlaylistWithItsNotificationAndFollowsTheHeadsetButton() {
        ServiceController<PlayService> service = Robolectric.buildService(PlayService.class).create();
        // Gson turns the JSON rings into the service's RingItem list. A TypeToken is needed
        // because the list's element type is erased at runtime.
        service.get().setPlaylist(new Gson().fromJson(rings, new TypeToken<List<RingList.PageData.RingItem>>() { }.getType()));
        service.get().playAt(0);
        idle();
        assertEquals("播放 1", Rings.playing(players, rings));
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a throwaway FrameLayout, so their title
        // and artist text can be read like ordinary views.
        View panel = shown.contentView.apply(app, new FrameLayout(app));
        assertEquals("播放 1", ((TextView) panel.findViewById(R.id.title)).getText().toString());
        assertEquals("歌手1", ((TextView) panel.findViewById(R.id.name)).getText().toString());

        // a ring played to its end gives way to the next
        advance(30_000);
        assertEquals("播放 2", Rings.playing(players, rings));

        // One press leaves nothing playing. From ring 2, two presses then give ring 3, and three
        // presses go back to ring 2.
        press(service, 1);
        assertNull(Rings.playing(players, rings));
        advance(500);
        // Half a second after the single press, exactly one notification is still posted.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
        press(service, 2);
        assertEquals("播放 3", Rings.playing(players, rings));
        press(service, 3);
        assertEquals("播放 2", Rings.playing(players, rings));

        // holding the button opens the app
        long down = SystemClock.uptimeMillis();
        // A held button repeats ACTION_DOWN with the same downTime. The second event, a second
        // later with repeat count 1, must open MainActivity and start no service command.
        button(down, down, 0);
        button(down, down + 1000, 1);
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void playlistWithoutAnyAudioPlaysNothingEitherWay() {
        // Every ring loses its audioUrl, so no entry in the playlist has anything to play.
        for (int i = 0; i < rings.size(); i++) {
            rings.get(i).getAsJsonObject().remove("audioUrl");
        }
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        service.setPlaylist(new Gson().fromJson(rings, new TypeToken<List<RingList.PageData.RingItem>>() { }.getType()));
        service.playAt(0);
        // next and previous are called as well, so each way of picking a ring meets the missing
        // URLs.
        service.next();
        service.previous();
        idle();
        // Players may still be created, but none may reach the STARTED state.
        assertTrue(players.stream().noneMatch(player -> shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED));
    }

    /** Presses the headset button times in a row; the service gets what the receiver sends it. */
    private void press(ServiceController<PlayService> service, int times) {
        // Presses are 100 ms apart, and 800 ms more pass after the last one before the single
        // started-service intent is taken. Only that one command is delivered, so a press sequence
        // is expected to yield one command.
        for (int i = 0; i < times; i++) {
            long now = SystemClock.uptimeMillis();
            button(now, now, 0);
            advance(100);
        }
        advance(800);
        Intent command = shadowOf(app).getNextStartedService();
        // Delivers the receiver's intent to onStartCommand with flags 0 and start id 1.
        service.withIntent(command).startCommand(0, 1);
        idle();
    }

    /** The system's media-button broadcast, which the app's manifest receiver takes. */
    private void button(long downTime, long eventTime, int repeat) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Only ACTION_DOWN events are sent for KEYCODE_HEADSETHOOK. The repeat count is what
        // separates a held press from a tap.
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(downTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, repeat));
        app.sendBroadcast(intent);
        idle();
    }
}
