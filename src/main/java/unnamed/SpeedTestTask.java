package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Measures the connection against the speed-test host on a thread of its own: first the latency
 * (the mean time of {@code count} tiny requests), then the download speed (reading bytes for
 * {@code duration} seconds), then the upload speed (posting bytes for {@code duration} seconds).
 * Everything reaches the listener and callback on the main thread, nothing after stop(). When no
 * request gets through, the latency is reported as "" and the test ends with onSpeedChanged(-1, -1).
 */
public class SpeedTestTask {

    private static final String HOST = "http://speedtest.app.example";
    private static final String DOWNLOAD_URL = HOST + "/speedtest/download?bytes=";
    private static final String UPLOAD_URL = HOST + "/speedtest/upload";
    /** Bytes asked for by one download request; another follows while time is left. */
    private static final long DOWNLOAD_BYTES = 8L * 1024 * 1024;
    private static final int UPLOAD_CHUNK = 128 * 1024;
    private static final long SAMPLE_NANOS = TimeUnit.MILLISECONDS.toNanos(200);
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Receives the mean latency in milliseconds as a decimal string, or "" when nothing answered.
     */
    public interface LatencyListener {
        void onLatency(String latencyMillis);
    }

    private final LatencyListener latencyListener;
    private final SpeedTestCallback callback;
    private final int count;
    private final long durationNanos;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;
    private volatile Call currentCall;

    private SpeedTestTask(Builder builder) {
        latencyListener = builder.latencyListener;
        callback = builder.callback;
        count = builder.count;
        durationNanos = TimeUnit.SECONDS.toNanos(builder.duration);
    }

    public void start() {
        post(() -> callback.onStart());
        new Thread(this::run, "speed-test").start();
    }

    public void stop() {
        stopped = true;
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void run() {
        String latency = measureLatency();
        post(() -> {
            if (latencyListener != null) {
                latencyListener.onLatency(latency == null ? "" : latency);
            }
        });
        if (latency == null) {
            post(() -> callback.onSpeedChanged(-1, -1));
            return;
        }
        long download = measureDownload();
        long upload = download < 0 ? -1 : measureUpload(download);
        if (stopped) {
            return;
        }
        if (upload < 0) {
            post(() -> callback.onSpeedChanged(-1, -1));
        } else {
            post(() -> callback.onFinish(download, upload));
        }
    }

    /**
     * @return mean milliseconds of the requests that got through, or null when none did
     */
    private String measureLatency() {
        long totalNanos = 0;
        int answered = 0;
        for (int i = 0; i < count && !stopped; i++) {
            long begin = System.nanoTime();
            try (Response response = execute(new Request.Builder().url(DOWNLOAD_URL + 1).build())) {
                if (response.isSuccessful()) {
                    response.body().bytes();
                    totalNanos += System.nanoTime() - begin;
                    answered++;
                }
            } catch (IOException e) {
                // counted as no answer
            }
        }
        return answered == 0 ? null : String.valueOf(totalNanos / answered / 1e6);
    }

    /**
     * @return bytes per second, or -1 when a request failed
     */
    private long measureDownload() {
        byte[] buffer = new byte[16 * 1024];
        long begin = System.nanoTime();
        long lastSample = begin;
        long bytes = 0;
        while (!stopped && System.nanoTime() - begin < durationNanos) {
            try (Response response = execute(new Request.Builder().url(DOWNLOAD_URL + DOWNLOAD_BYTES).build())) {
                if (!response.isSuccessful()) {
                    return -1;
                }
                InputStream in = response.body().byteStream();
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes += read;
                    long now = System.nanoTime();
                    if (now - lastSample >= SAMPLE_NANOS) {
                        lastSample = now;
                        long speed = speed(bytes, now - begin);
                        post(() -> callback.onSpeedChanged(speed, 0));
                    }
                    if (stopped || now - begin >= durationNanos) {
                        break;
                    }
                }
            } catch (IOException e) {
                return -1;
            }
        }
        return speed(bytes, System.nanoTime() - begin);
    }

    /**
     * @return bytes per second, or -1 when a request failed
     */
    private long measureUpload(long downloadSpeed) {
        RequestBody body = RequestBody.create(OCTET_STREAM, new byte[UPLOAD_CHUNK]);
        long begin = System.nanoTime();
        long bytes = 0;
        while (!stopped && System.nanoTime() - begin < durationNanos) {
            try (Response response = execute(new Request.Builder().url(UPLOAD_URL).post(body).build())) {
                if (!response.isSuccessful()) {
                    return -1;
                }
            } catch (IOException e) {
                return -1;
            }
            bytes += UPLOAD_CHUNK;
            long speed = speed(bytes, System.nanoTime() - begin);
            post(() -> callback.onSpeedChanged(downloadSpeed, speed));
        }
        return speed(bytes, System.nanoTime() - begin);
    }

    private Response execute(Request request) throws IOException {
        Call call = client.newCall(request);
        currentCall = call;
        return call.execute();
    }

    private static long speed(long bytes, long nanos) {
        return nanos <= 0 ? 0 : bytes * 1_000_000_000L / nanos;
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (!stopped) {
                runnable.run();
            }
        });
    }

    public static class Builder {
        private LatencyListener latencyListener;
        private SpeedTestCallback callback;
        private int count = 3;
        private long duration = 3;

        public Builder setLatencyListener(LatencyListener latencyListener) {
            this.latencyListener = latencyListener;
            return this;
        }

        public Builder setCallback(SpeedTestCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * @param count latency requests
         */
        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * @param duration seconds of download and again of upload
         */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public SpeedTestTask build() {
            return new SpeedTestTask(this);
        }
    }
}
