package com.garsatix.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Process;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.garsatix.android.ring.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.BackendStandIn;

/** Rings a test gives the backend stand-in, and the phone's media player that plays them. */
public final class Rings {

    private Rings() {
    }

    /** n rings "<prefix> 1".."<prefix> n" whose audio the stand-in serves (a missing file when broken). */
    public static JsonArray make(String prefix, int n, boolean broken) {
        JsonArray rings = new JsonArray();
        for (int i = 1; i <= n; i++) {
            JsonObject ring = new JsonObject();
            ring.addProperty("ringId", i);
            ring.addProperty("crbtId", prefix + "-crbt-" + i);
            ring.addProperty("name", prefix + " " + i);
            ring.addProperty("author", "歌手" + i);
            ring.addProperty("audioUrl", url(prefix, i, broken));
            ring.addProperty("duration", "75");
            ring.addProperty("playCount", 100 + i);
            rings.add(ring);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(prefix, i, broken)), new ShadowMediaPlayer.MediaInfo(30_000, 0));
        }
        return rings;
    }

    /** The stand-in's ring lists: list name (the classifyId sent, or film/hot/love) to rings. */
    public static void serve(Object... listAndRings) {
        JsonObject all = new JsonObject();
        for (int i = 0; i < listAndRings.length; i += 2) {
            all.add((String) listAndRings[i], (JsonArray) listAndRings[i + 1]);
        }
        BackendStandIn.setData("rings.json", all);
    }

    private static String url(String prefix, int i, boolean broken) {
        return "http://h5.example/media/" + (broken ? "missing-" : "") + Math.abs(prefix.hashCode()) + "-" + i + (broken ? ".aac" : ".wav");
    }

    /** The name of the ring the player is playing, from the rings given; null when none plays. */
    public static String playing(List<MediaPlayer> players, JsonArray rings) {
        for (int p = players.size() - 1; p >= 0; p--) {
            ShadowMediaPlayer shadow = shadowOf(players.get(p));
            if (shadow.getState() != ShadowMediaPlayer.State.STARTED) {
                continue;
            }
            for (int i = 0; i < rings.size(); i++) {
                JsonObject ring = rings.get(i).getAsJsonObject();
                if (DataSource.toDataSource(ring.get("audioUrl").getAsString()).equals(shadow.getDataSource())) {
                    return ring.get("name").getAsString();
                }
            }
        }
        return null;
    }

    /** The phone's "modify system settings" switch for the app, which setting a ringtone needs. */
    public static void allowWriteSettings(boolean allowed) {
        AppOpsManager ops = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Robolectric runs each test in the same class loader: what a new process would start afresh is
     * reset here, before and after each test (the note store, the ring player's service, ButterKnife's
     * one-click-per-frame latch, whose re-enabling post the reset main looper drops).
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(unnamed.AuditDataManager.class, "instance", null);
        ReflectionHelpers.setStaticField(unnamed.RingPlayer.class, "service", null);
        ReflectionHelpers.setStaticField(unnamed.RingPlayer.class, "binding", false);
        ReflectionHelpers.setStaticField(unnamed.RingPlayer.class, "pendingPosition", -1);
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * The system's side of binding PlayService: the service Robolectric creates is the one a bind
     * gets.
     */
    public static PlayService playService() {
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class),
                service.onBind(new Intent(RuntimeEnvironment.getApplication(), PlayService.class)));
        return service;
    }
}
