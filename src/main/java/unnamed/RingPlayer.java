package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.garsatix.android.AppContext;
import com.garsatix.android.ring.PlayService;

/**
 * Plays rings from the list recorded in RingState through PlayService, which it binds (and so
 * creates) on first use and keeps bound for the process.
 */
public final class RingPlayer {

    private static PlayService service;
    private static boolean binding;
    /** A position asked for before the service was connected; -1 for none. */
    private static int pendingPosition = -1;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((PlayService.LocalBinder) binder).getService();
            binding = false;
            if (pendingPosition >= 0) {
                int position = pendingPosition;
                pendingPosition = -1;
                playNow(position);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            binding = false;
        }
    };

    private RingPlayer() {
    }

    /**
     * Plays the ring at position of the recorded list.
     */
    public static void play(int position) {
        if (service != null) {
            playNow(position);
            return;
        }
        pendingPosition = position;
        if (!binding) {
            Context context = AppContext.getContext();
            binding = context.bindService(new Intent(context, PlayService.class), CONNECTION, Context.BIND_AUTO_CREATE);
        }
    }

    private static void playNow(int position) {
        service.setPlaylist(RingState.getRings());
        service.playAt(position);
    }

    /**
     * Pauses the preview as the user would, so regaining audio focus does not restart it. A clip
     * still being prepared then stays silent too.
     */
    public static void stop() {
        pendingPosition = -1;
        if (service != null) {
            service.setPausedByUser(true);
            service.pause();
        }
    }

    /**
     * No row is selected any more (the playing row was tapped again): the preview stops.
     */
    public static void clear() {
        stop();
    }
}
