package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * Finds a local copy of a URL: the URL itself when it names a local file, or the file the song
 * preload cache (Downloads/preloadaudio, named by the URL's last segment) holds for it.
 */
public final class LocalPathResolver {

    private LocalPathResolver() {
    }

    /**
     * A file:// URI of an existing file, or "" when there is none.
     */
    public static String getLocalUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File file;
        if (url.startsWith("file://")) {
            file = new File(Uri.parse(url).getPath());
        } else if (url.startsWith("/")) {
            file = new File(url);
        } else {
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            if (TextUtils.isEmpty(name)) {
                return "";
            }
            file = new File(PathUtils.getExternalDownloadsPath() + File.separator + "preloadaudio", name);
        }
        return file.isFile() ? file.toURI().toString() : "";
    }
}
