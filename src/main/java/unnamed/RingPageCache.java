package unnamed;

import android.text.TextUtils;

import com.garsatix.base.bean.RingPage;
import com.google.gson.Gson;

/**
 * Keeps one ring page cursor per classify across launches, as JSON in the app's Preferences.
 */
public final class RingPageCache {

    private static final String KEY_PREFIX = "ringPage_";

    private RingPageCache() {
    }

    /**
     * The cursor last saved for classifyId, or null if none was.
     */
    public static RingPage getPage(String classifyId) {
        String json = Preferences.getString(KEY_PREFIX + classifyId);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, RingPage.class);
    }

    public static void savePage(RingPage page) {
        Preferences.putString(KEY_PREFIX + page.getClassifyId(), new Gson().toJson(page));
    }
}
