package unnamed;

import android.os.CountDownTimer;

/**
 * A countdown that ticks once a second on the main thread with the time left split into days,
 * hours, minutes and seconds, then finishes. Starting again replaces the running countdown.
 */
public class CountDownHelper {

    private static final long SECOND = 1000L;

    private CountDownTimer timer;

    public interface CountDownListener {
        void onTick(int day, int hour, int minute, int second);

        void onFinish();
    }

    /**
     * Must be called on a thread with a Looper (the main thread).
     *
     * @param millis the time left, in milliseconds
     */
    public void start(long millis, CountDownListener listener) {
        cancel();
        timer = new CountDownTimer(millis, SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / SECOND;
                listener.onTick((int) (seconds / 86400), (int) (seconds % 86400 / 3600),
                        (int) (seconds % 3600 / 60), (int) (seconds % 60));
            }

            @Override
            public void onFinish() {
                timer = null;
                listener.onFinish();
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
