package unnamed;

import android.text.TextUtils;

import com.garsatix.android.bean.IconData;
import com.garsatix.base.bean.BoxIconInfo;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.objectbox.BoxStore;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

/**
 * The main tabs the server last sent, kept as JSON in Preferences under "tabIconData" (no ObjectBox
 * store can be opened). TestSettingActivity clears that key.
 */
public final class TabIconManager {

    private static final String KEY = "tabIconData";
    private static final TabIconManager INSTANCE = new TabIconManager();

    /** ObjectBox relation and store fields stay out of the JSON. */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            Class<?> type = f.getDeclaredClass();
            return type == ToOne.class || type == ToMany.class || type == BoxStore.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private TabIconManager() {
    }

    public static TabIconManager getInstance() {
        return INSTANCE;
    }

    /**
     * Puts icon first, replacing a stored tab with the same id (or, without ids, the same type and
     * name). Adding a list from its last entry to its first therefore keeps the list's order.
     */
    public synchronized void addTabIcon(IconData.IconInfo icon) {
        if (icon == null) {
            return;
        }
        List<BoxIconInfo> icons = getTabIcons();
        if (icons == null) {
            icons = new ArrayList<>();
        }
        Iterator<BoxIconInfo> iterator = icons.iterator();
        while (iterator.hasNext()) {
            if (sameTab(iterator.next(), icon)) {
                iterator.remove();
            }
        }
        icons.add(0, icon);
        JsonArray array = new JsonArray();
        for (BoxIconInfo info : icons) {
            array.add(gson.toJsonTree(info, BoxIconInfo.class));
        }
        Preferences.putString(KEY, array.toString());
    }

    /**
     * The stored tabs in order, or null when none are stored.
     */
    public synchronized List<BoxIconInfo> getTabIcons() {
        String json = Preferences.getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<BoxIconInfo> icons = new ArrayList<>();
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                icons.add(gson.fromJson(element, BoxIconInfo.class));
            }
            return icons;
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean sameTab(BoxIconInfo stored, BoxIconInfo icon) {
        if (stored.getId() != null || icon.getId() != null) {
            return TextUtils.equals(stored.getId(), icon.getId());
        }
        return stored.getRedirectType() == icon.getRedirectType()
                && TextUtils.equals(stored.getTabName(), icon.getTabName());
    }
}
