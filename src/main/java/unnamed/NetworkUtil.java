/*
 * Two separate helpers: isConnected asks ConnectivityManager for the active network, and
 * setAsRingtone registers an audio file with MediaStore, then points the default phone ringtone at
 * the new entry. On Android Q and later the file's bytes are copied into a fresh MediaStore entry
 * under Ringtones; before Q the entry only records the file's absolute path.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Network state, and setting a downloaded audio file as the phone's ringtone.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Adds the file at path to the media store as a ringtone and makes it the default phone
     * ringtone. Needs the "modify system settings" permission; false when it is missing or any
     * step fails.
     */
    public static boolean setAsRingtone(Activity activity, String path) {
        // Before Marshmallow this permission comes with the install, so the check runs only from M
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The title drops the extension: "song.aac" gives "song"; with the dot at index 0, as in
        // ".aac", the whole name is kept.
        values.put(MediaStore.MediaColumns.TITLE, dot > 0 ? fileName.substring(0, dot) : fileName);
        // The MIME type is fixed, whatever the file's extension.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/aac");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        ContentResolver resolver = activity.getContentResolver();
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The file is private to the app, so a copy goes into the shared Ringtones folder.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                // Try-with-resources closes both streams even when the copy fails; an IOException
                // then reaches the catch and gives false.
                try (InputStream in = new FileInputStream(file);
                     OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        return false;
                    }
                    // Copies in 8 KB chunks until read returns -1 at the end of the file.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            } else {
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                // The content URI is chosen from the path, so internal and external storage go to
                // their own tables.
                uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
                if (uri == null) {
                    return false;
                }
            }
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
