package unnamed;

/**
 * Plays one audio clip at a time, from a URL or a local file path. AuditHomeFragment reaches the
 * same calls under the short names a(...), e() to h().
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
     * Adds a listener that hears the same events as PlayListener, under short names.
     */
    void a(Listener listener);

    default void a(String url) {
        play(url);
    }

    default void a(boolean looping) {
        setLooping(looping);
    }

    default void e() {
        resume();
    }

    default void f() {
        pause();
    }

    default void g() {
        stop();
    }

    default void h() {
        release();
    }

    /**
     * a: playback started, b: paused, c: completed, d: error, e: stopped.
     */
    interface Listener {
        void a();

        void b();

        void c();

        void d();

        void e();
    }

    interface PlayListener {
        void onPlayStart();

        void onPlayPause();

        void onPlayComplete();

        void onPlayError();

        void onPlayStop();
    }
}
