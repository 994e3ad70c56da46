package unnamed;

import android.app.Activity;

/**
 * The settings screen's name for {@link AppDownloader}.
 */
public class DownloadHelper {

    public static void download(String url, String appName, String title, Activity activity) {
        AppDownloader.download(url, appName, title, activity);
    }
}
