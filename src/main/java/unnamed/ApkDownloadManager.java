/*
 * Downloads APKs through the system DownloadManager and starts the installer for each one that
 * finishes successfully. download enqueues a request and records its id with the target file in
 * downloads. One completion receiver, registered with the first download and removed once
 * downloads is empty again, passes each finished id to onDownloadComplete. That method checks the
 * status with a query and then calls install. The state lives in one shared instance per
 * application context.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.garsatix.android.common.FVFileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an APK through the system DownloadManager (progress in the notification bar) into the
 * app's external Download folder and, once it has arrived, hands it to the package installer
 * through the app's FileProvider.
 */
public class ApkDownloadManager {

    private static final String AUTHORITY = "com.garsatix.android.fileprovider";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    private static ApkDownloadManager instance;

    private final Context context;
    private final DownloadManager downloadManager;
    /** Downloads under way: id to target file. */
    private final Map<Long, File> downloads = new HashMap<>();
    private BroadcastReceiver completeReceiver;

    private ApkDownloadManager(Context context) {
        // Only the application context is held, so the static instance keeps no activity. The
        // receiver and the installer start are run from it.
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized ApkDownloadManager getInstance(Context context) {
        // one per Application object
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ApkDownloadManager(context);
        }
        return instance;
    }

    /**
     * @param apkName file name, ".apk" added when missing; an older file of that name is replaced
     * @param title   the notification's title
     */
    public void download(String url, String apkName, String title) {
        if (TextUtils.isEmpty(url) || downloadManager == null) {
            return;
        }
        // For example, "game" becomes "game.apk", while "game.apk" stays as it is.
        String fileName = apkName.endsWith(".apk") ? apkName : apkName + ".apk";
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType(APK_TYPE);
        // The notification shows during the download and stays after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        // enqueue returns the id that the completion broadcast later carries; the map leads that
        // id back to the file.
        long id = downloadManager.enqueue(request);
        downloads.put(id, file);
        // Called for every download, but it registers only while completeReceiver is null.
        registerCompleteReceiver();
    }

    private void registerCompleteReceiver() {
        if (completeReceiver != null) {
            return;
        }
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 when the extra is missing, which matches no key in downloads.
                onDownloadComplete(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The broadcast comes from the download provider's process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(completeReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(completeReceiver, filter);
        }
    }

    private void onDownloadComplete(long id) {
        // remove both finds and drops the id, so a repeated broadcast for the same id gets null
        // and returns.
        File file = downloads.remove(id);
        if (file == null) {
            return;
        }
        // The receiver is removed once no tracked download remains; a later download registers a
        // fresh one.
        if (downloads.isEmpty()) {
            context.unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        // The broadcast alone does not say the download succeeded, so the status is read before
        // installing.
        if (isSuccessful(id)) {
            install(file);
        }
    }

    private boolean isSuccessful(long id) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return false;
        }
        try {
            // False when the query finds no row. The finally block closes the cursor on every
            // path.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            cursor.close();
        }
    }

    private void install(File file) {
        // A content URI is used because a file URI cannot be handed to another app on recent
        // Android.
        Uri uri = FVFileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_TYPE);
        // NEW_TASK is needed because the start comes from the application context. The read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
