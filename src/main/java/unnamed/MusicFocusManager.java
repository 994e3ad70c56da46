package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.garsatix.android.AppContext;

/**
 * Holds the audio focus while a page that plays music is shown, so other apps' players pause.
 */
public final class MusicFocusManager {

    /** The page pauses and resumes its own player on visibility; focus changes need no action. */
    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER = focusChange -> {
    };

    private MusicFocusManager() {
    }

    public static void requestFocus() {
        audioManager().requestAudioFocus(FOCUS_LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public static void abandonFocus() {
        audioManager().abandonAudioFocus(FOCUS_LISTENER);
    }

    private static AudioManager audioManager() {
        return (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
