package unnamed;

/**
 * Plays one audio clip at a time, from a URL or a local file path.
 */
public interface MusicPlayer {

    /**
     * Drops the current clip, prepares the new one in the background and starts it once ready.
     */
    void play(String url);

    void setLooping(boolean looping);

    void setPlayListener(PlayListener listener);

    void setVolume(float left, float right);

    boolean isPrepared();

    void seekTo(int positionMs);

    void reset();

    void resume();

    void pause();

    void stop();

    void release();

    /**
     * Adds a listener that hears the same events as PlayListener.
     */
    void addListener(Listener listener);

    interface Listener {
        void onPlayStart();

        void onPlayPause();

        void onPlayComplete();

        void onPlayError();

        void onPlayStop();
    }

    interface PlayListener {
        void onPlayStart();

        void onPlayPause();

        void onPlayComplete();

        void onPlayError();

        void onPlayStop();
    }
}
