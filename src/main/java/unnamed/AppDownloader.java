package unnamed;

import android.app.Activity;

/**
 * Downloads the new version's APK for the update dialog and installs it when done.
 */
public class AppDownloader {

    /**
     * @param title the download notification's title
     */
    public static void download(String url, String appName, String title, Activity activity) {
        ApkDownloadManager.getInstance(activity).download(url, appName, title);
    }
}
