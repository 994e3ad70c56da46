package unnamed;

import android.text.TextUtils;

import com.garsatix.base.bean.BoxGuessSongPage;
import com.google.gson.Gson;

/**
 * Keeps the guess-song page cursor across launches, as JSON in the app's Preferences.
 */
public final class GuessSongCache {

    private static final String KEY_PAGE = "guessSongPage";

    private GuessSongCache() {
    }

    /**
     * The cursor last saved, or null before the first save.
     */
    public static BoxGuessSongPage getPage() {
        String json = Preferences.getString(KEY_PAGE);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, BoxGuessSongPage.class);
    }

    public static void savePage(BoxGuessSongPage page) {
        Preferences.putString(KEY_PAGE, new Gson().toJson(page));
    }
}
