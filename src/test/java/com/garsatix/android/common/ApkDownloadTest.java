/*
 * Checks that RedirectHelper.download enqueues one DownloadManager request, and that the finished
 * file then reaches the package installer through a FileProvider content URI. The test plays the
 * download provider's part itself: it writes bytes to the request's destination, marks the request
 * successful and sends the download-complete broadcast. It then inspects the started activity and
 * reads the bytes back through the content resolver.
 */
package com.garsatix.android.common;

import static com.garsatix.android.testing.Waits.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.garsatix.android.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.RedirectHelper;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    private final AppContext app = AppContext.getInstance();

    /** A push of redirect type 4 hands its URL to RedirectHelper.download (MainActivity.handlePushMessage). */
    @Test
    public void downloadedApkGoesToTheInstallerThroughTheFileProvider() throws Exception {
        RedirectHelper.download("http://h5.example/download/game.apk");

        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        long id;
        // The request id is read back from the manager's query cursor. It is needed both to look
        // up the shadow request and to put into the completion broadcast.
        try (Cursor enqueued = downloads.query(new DownloadManager.Query())) {
            enqueued.moveToFirst();
            id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        assertEquals("http://h5.example/download/game.apk", request.getUri().toString());
        // The title is a fixed prefix followed by the last path segment of the URL, here game.apk.
        assertEquals("正在下载game.apk", String.valueOf(request.getTitle()));

        // the download provider writes the file, then reports the download done
        byte[] apk = "an apk".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(request.getDestination().getPath()).toPath(), apk);
        // The status is set before the broadcast, so a completion handler that queries the manager
        // sees a finished download.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Lets the queued broadcast be delivered and handled before the started activity is read.
        idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content://com.garsatix.android.fileprovider/external_files/Download/game.apk", uri.toString());
        // Without the read grant, the installer could not open the content URI it is handed.
        assertNotEquals(0, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading through the content resolver shows that the URI maps back to exactly the file
        // written above.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }
}
