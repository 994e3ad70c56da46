/*
 * Resolves a Uri to a local file path: file uris and uris with no scheme give their own path,
 * content uris first ask the provider for its DATA column and otherwise have their stream copied
 * into the cache directory, and any other scheme gives null. getFilePath tries queryDataColumn
 * before copyToCache, and both catch their own failures and return null, so null is the one
 * failure result callers see.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UriUtil {

    private UriUtil() {
    }

    /**
     * The file behind a file:// or content:// uri, or null. A content uri without a file path of
     * its own (a picker or document provider) is copied into the cache directory.
     */
    public static String getFilePath(Uri uri, Context context) {
        if (uri == null || context == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme, such as a bare "/sdcard/a.jpg", is taken as a file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryDataColumn(uri, context);
        // A DATA path can be missing, unreadable or gone by now; the exists check sends those
        // cases on to the copy.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(uri, context);
    }

    private static String queryDataColumn(Uri uri, Context context) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor on every return; a provider that rejects the
        // projection throws, and that is caught below.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Uri uri, Context context) {
        // The name comes from the uri text, so calling again with the same uri writes the same
        // file and replaces the earlier copy.
        File file = new File(context.getCacheDir(), "upload_" + Math.abs(uri.toString().hashCode()));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null for some providers, and then no path is given.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
