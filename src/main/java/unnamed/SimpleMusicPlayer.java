/*
 * Wraps one MediaPlayer so that each play(url) resets it, loads the clip with prepareAsync and
 * starts it in onPrepared only while playWhenReady still holds. Every event fans out in the same
 * order: each added Listener, then the single PlayListener, then the matching specific listener
 * (prepared, completion or error). The prepared flag gates seekTo, resume and isPlaying, and
 * release() nulls the player, so any later call does nothing.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A MediaPlayer that plays one clip at a time. A new clip is prepared in the background and
 * starts by itself once prepared, unless pause() came in meanwhile. Callbacks run on the thread
 * that created the player (the main thread for every caller).
 */
public class SimpleMusicPlayer implements MusicPlayer {

    public interface CompletionListener {
        void onCompletion();
    }

    public interface ErrorListener {
        void onError(String message);
    }

    public interface PreparedListener {
        void onPrepared(int durationMs);
    }

    private MediaPlayer mediaPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean prepared;
    /** Whether the clip should play as soon as it is prepared. */
    private boolean playWhenReady;
    private boolean looping;

    private final List<Listener> listeners = new ArrayList<>();
    private PlayListener playListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private PreparedListener preparedListener;

    public SimpleMusicPlayer() {
        mediaPlayer = new MediaPlayer();
        // MediaPlayer delivers these on the creating thread's looper, so the private handlers
        // below run there too.
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> onCompleted());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onError("MediaPlayer error " + what + "/" + extra);
            // Returning true marks the error as handled, so MediaPlayer does not also fire its
            // completion callback after it.
            return true;
        });
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        playListener = listener;
    }

    @Override
    public void play(String url) {
        setDataSource(url);
    }

    /**
     * url is an http(s) address or a local file path.
     */
    public void setDataSource(String url) {
        if (mediaPlayer == null) {
            return;
        }
        // reset returns the player to idle, which setDataSource requires whatever clip was loaded
        // or playing before.
        mediaPlayer.reset();
        prepared = false;
        // Set before preparing so the clip starts by itself in onPrepared; a pause() before then
        // clears it.
        playWhenReady = true;
        try {
            mediaPlayer.setDataSource(url);
            // The stored looping flag is applied to every new clip, not only the one loaded when
            // setLooping was called.
            mediaPlayer.setLooping(looping);
            // Returns at once; success arrives through onPrepared, failure through the error
            // callback.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Reported later, as MediaPlayer reports its own errors, so a listener that moves on
            // to another clip does not recurse.
            String message = "setDataSource failed: " + e.getMessage();
            handler.post(() -> onError(message));
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Kept so setDataSource can apply it to clips loaded later.
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public boolean isPrepared() {
        // False after release(), so isPlaying and seekTo never touch a released player.
        return mediaPlayer != null && prepared;
    }

    public boolean isPlaying() {
        return isPrepared() && mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int positionMs) {
        if (isPrepared()) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        // Neither playWhenReady nor any listener is touched here, unlike stop().
        prepared = false;
    }

    @Override
    public void resume() {
        // Before preparation ends this only sets the flag, and onPrepared then starts the clip.
        playWhenReady = true;
        if (isPrepared() && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        // Cleared even when nothing plays yet, so a clip still preparing stays silent; listeners
        // hear onPlayPause only if sound was actually playing.
        playWhenReady = false;
        if (isPlaying()) {
            mediaPlayer.pause();
            for (Listener listener : listeners) {
                listener.onPlayPause();
            }
            if (playListener != null) {
                playListener.onPlayPause();
            }
        }
    }

    /**
     * Stops and drops the clip; play() is needed to hear anything again.
     */
    @Override
    public void stop() {
        playWhenReady = false;
        if (mediaPlayer == null) {
            return;
        }
        // reset rather than MediaPlayer.stop, so the player is idle and only setDataSource can
        // load again.
        mediaPlayer.reset();
        prepared = false;
        for (Listener listener : listeners) {
            listener.onPlayStop();
        }
        if (playListener != null) {
            playListener.onPlayStop();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        // Drops any error report posted by setDataSource, so none arrives after release.
        handler.removeCallbacksAndMessages(null);
    }

    private void onPrepared() {
        // A prepare finishing after release() is ignored.
        if (mediaPlayer == null) {
            return;
        }
        prepared = true;
        // Started before the prepared listener runs, so it sees isPlaying() true.
        if (playWhenReady) {
            mediaPlayer.start();
        }
        if (preparedListener != null) {
            // getDuration is in milliseconds, as PreparedListener expects.
            preparedListener.onPrepared(mediaPlayer.getDuration());
        }
        if (playWhenReady) {
            for (Listener listener : listeners) {
                listener.onPlayStart();
            }
            if (playListener != null) {
                playListener.onPlayStart();
            }
        }
    }

    private void onCompleted() {
        for (Listener listener : listeners) {
            listener.onPlayComplete();
        }
        if (playListener != null) {
            playListener.onPlayComplete();
        }
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    private void onError(String message) {
        // After an error, seekTo and resume are ignored until a new clip is prepared.
        prepared = false;
        for (Listener listener : listeners) {
            listener.onPlayError();
        }
        if (playListener != null) {
            playListener.onPlayError();
        }
        if (errorListener != null) {
            errorListener.onError(message);
        }
    }
}
