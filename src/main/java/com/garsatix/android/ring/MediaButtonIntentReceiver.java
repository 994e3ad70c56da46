/*
 * Turns headset button presses into playback commands for PlayService. The first key-down of each
 * hook or pause key press updates a static press count and reschedules a delayed MSG_RELEASE on a
 * static Handler. Once 800 ms pass with no further press, the count becomes play/pause, next or
 * previous and is sent with startWakefulService. Holding the key for a second instead cancels the
 * pending release and opens MainActivity. A partial wake lock is taken with each scheduled message
 * and released once the handler has none left.
 */
package com.garsatix.android.ring;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.garsatix.android.ui.activity.MainActivity;

/**
 * 耳机按键广播接收器 <br>
 */

public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {

    /**
     * A press that has been held this long or longer, measured from its first key-down, counts as
     * a long click.
     */
    private static final int LONG_CLICK_TIMEOUT_MS = 1000;
    /**
     * This is both the window for joining presses into one multi-click and the delay before the
     * count is acted on.
     */
    private static final int SHORT_CLICK_TIMEOUT_MS = 800;

    /**
     * Press state is static because each broadcast may reach a new receiver instance; it is only
     * changed in onReceive and the Handler.
     */
    private static int clickCount = 0;
    private static long lastClickTime = 0L;
    private static boolean hasPendingClick = false;
    private static PowerManager.WakeLock wakeLock = null;
    private static final int MSG_OPEN_MAIN = 1;
    private static final int MSG_RELEASE = 2;
    /**
     * This flag is only ever set to true, so MainActivity is opened at most once while this class
     * stays loaded.
     */
    private static boolean activityStarted = false;

    /**
     * The Handler is created without a Looper, so it binds to the looper of the thread that first
     * initializes this class.
     */
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_OPEN_MAIN:
                    if (!activityStarted) {
                        // msg.obj is the application context that onReceive puts into the message.
                        Context context = (Context) msg.obj;
                        Intent mainIntent = new Intent();
                        mainIntent.setClass(context, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(mainIntent);
                        activityStarted = true;
                    }
                    break;
                case MSG_RELEASE:
                    // arg1 is the number of presses in a row: 1 play/pause, 2 next, 3 previous.
                    hasPendingClick = false;
                    switch (msg.arg1) {
                        case 1:
                            startPlayService((Context) msg.obj, PlayService.CMD_PLAY_PAUSE);
                            break;
                        case 2:
                            startPlayService((Context) msg.obj, PlayService.CMD_NEXT);
                            break;
                        case 3:
                            startPlayService((Context) msg.obj, PlayService.CMD_PREVIOUS);
                            break;
                        // A count above three starts nothing; the early return skips the shared
                        // release call below, so it releases the wake lock itself.
                        default:
                            releaseWakeLockIfIdle();
                            return;
                    }
                // Cases 1 to 3 fall through to here and then reach the release call below.
                default:
                    break;
            }
            releaseWakeLockIfIdle();
        }
    };

    private static void startPlayService(Context context, int cmd) {
        Intent intent = new Intent(context, PlayService.class);
        intent.putExtra(PlayService.EXTRA_CMD, cmd);
        // startWakefulService keeps the device awake while PlayService starts, until its
        // onStartCommand calls completeWakefulIntent with this intent.
        startWakefulService(context, intent);
    }

    /**
     * The lock is created lazily and is not reference counted. Each acquire only restarts its 10
     * second timeout, and a single release frees it.
     */
    private static void sendDelayedMessage(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            PowerManager pm = ((PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE));
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CallShow:headset_button");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(10000L);
        handler.sendMessageDelayed(msg, delay);
    }

    /**
     * Keeps the lock while either message kind is still queued. Clearing the field makes the next
     * send create a new lock.
     */
    private static void releaseWakeLockIfIdle() {
        if (handler.hasMessages(MSG_OPEN_MAIN) || handler.hasMessages(MSG_RELEASE)) {
            return;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intentAction)) {
            // Nothing is done when audio becomes noisy.
        } else if (Intent.ACTION_HEADSET_PLUG.equals(intentAction)) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 2) != 0) {
                    intent.getIntExtra("state", 2);
                }
            }
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intentAction)) {
            intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            int keycode = event.getKeyCode();
            int action = event.getAction();
            long eventTime = event.getEventTime();
            switch (keycode) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // Key-up events are skipped; both short and long clicks are judged on key-down
                    // events.
                    if (action != KeyEvent.ACTION_DOWN) {
                        break;
                    }
                    // A repeat count of 0 marks the first key-down of a press; further key-downs
                    // arrive with higher counts while the key is held.
                    if (event.getRepeatCount() == 0) {
                        // Presses less than SHORT_CLICK_TIMEOUT_MS apart count together; the count
                        // is acted on once no further press follows.
                        clickCount = eventTime - lastClickTime < SHORT_CLICK_TIMEOUT_MS ? clickCount + 1 : 1;
                        // Example: presses at 0, 500 and 1100 ms give counts 1, 2 and 3, since
                        // each gap is under 800 ms. The release then fires 800 ms after the last
                        // press with arg1 3 and sends CMD_PREVIOUS.
                        lastClickTime = eventTime;
                        hasPendingClick = true;
                        // Dropping the earlier release means only the newest count acts, so a
                        // double press does not also fire a single play/pause.
                        handler.removeMessages(MSG_RELEASE);
                        // The application context goes in the message because it is used after
                        // this onReceive call has returned.
                        sendDelayedMessage(context, handler.obtainMessage(MSG_RELEASE, clickCount, 0, context.getApplicationContext()), SHORT_CLICK_TIMEOUT_MS);
                    } else if (hasPendingClick && eventTime - event.getDownTime() >= LONG_CLICK_TIMEOUT_MS) {
                        // Holding the button opens the app instead.
                        hasPendingClick = false;
                        // hasPendingClick is cleared just above, so a held key opens the app only
                        // once per hold. Cancelling the release keeps the same press from also
                        // toggling play/pause.
                        handler.removeMessages(MSG_RELEASE);
                        // A zero delay still goes through the Handler, so the wake lock stays held
                        // until the activity start has run.
                        sendDelayedMessage(context, handler.obtainMessage(MSG_OPEN_MAIN, context.getApplicationContext()), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
