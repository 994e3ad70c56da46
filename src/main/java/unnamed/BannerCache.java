package unnamed;

import android.text.TextUtils;

import com.garsatix.android.bean.BannerData;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The banner configs of the last start, by position id, kept as JSON in Preferences so a later
 * launch has them before the server answers.
 */
public final class BannerCache {

    private static final String KEY = "bannerConfigs";
    private static final Type CONFIGS_TYPE = new TypeToken<Map<String, List<BannerData.BannerInfo>>>() {
    }.getType();
    private static final BannerCache INSTANCE = new BannerCache();

    private Map<String, List<BannerData.BannerInfo>> configs;

    private BannerCache() {
    }

    public static BannerCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setBannerConfigs(Map<String, List<BannerData.BannerInfo>> bannerConfigs) {
        configs = bannerConfigs;
        Preferences.putString(KEY, new Gson().toJson(bannerConfigs, CONFIGS_TYPE));
    }

    /**
     * The banners at position id, or null when there are none.
     */
    public synchronized List<BannerData.BannerInfo> getBannerList(String id) {
        if (configs == null) {
            configs = load();
        }
        return configs == null ? null : configs.get(id);
    }

    /**
     * The first banner at position id, or null.
     */
    public BannerData.BannerInfo getBanner(String id) {
        List<BannerData.BannerInfo> banners = getBannerList(id);
        return banners == null || banners.isEmpty() ? null : banners.get(0);
    }

    private static Map<String, List<BannerData.BannerInfo>> load() {
        String json = Preferences.getString(KEY);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CONFIGS_TYPE);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
