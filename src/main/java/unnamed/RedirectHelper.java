package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garsatix.android.AppContext;
import com.garsatix.android.ui.activity.WebViewActivity;

/**
 * Push-message targets that need no screen of the caller: type 4 downloads an APK, type 5 opens a
 * landing page in the app's web page.
 */
public class RedirectHelper {

    /**
     * The file is named after the URL's last path segment.
     */
    public static void download(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        ApkDownloadManager.getInstance(AppContext.getAppContext()).download(url, name, "正在下载" + name);
    }

    public static void openLandingPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
