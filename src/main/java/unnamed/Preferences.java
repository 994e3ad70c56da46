package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

import java.util.Calendar;

/**
 * The app's one key-value store: every helper of the app (AppConfig, AppPreferences, SpUtil,
 * DeviceInfo, ChannelHelper, EnvConfig) keeps its values here, in the SharedPreferences file
 * {@code <package>_preferences}. A value set under one name is read under the same key.
 */
public final class Preferences {

    static final String KEY_LAST_OPEN_TIME = "lastOpenTime";
    static final String KEY_DAILY_FLAG = "dailyFlag";
    static final String KEY_MINE_TAB_CLICKED = "mineTabClicked";
    static final String KEY_SCENE_WEB_TAB_CLICKED = "sceneWebTabClicked";
    static final String KEY_WHEEL_TAB_CLICKED = "wheelTabClicked";
    static final String KEY_GUESS_SONG_TAB_CLICKED = "guessSongTabClicked";
    static final String KEY_MINE_TAB_CLICK_TIME = "mineTabClickTime";
    static final String KEY_ORIGINAL_CHANNEL = "originalChannel";
    static final String KEY_CHANNEL = "channel";
    static final String KEY_VERSION_CODE = "versionCode";
    static final String KEY_DEVICE_ID = "deviceId";
    /** The server-environment switch of TestSettingActivity; EnvConfig.isTest() reads it. */
    static final String KEY_TEST_ENVIRONMENT = "isTestEnvironment";
    /** The sign-in calendar reminder: SignDialog/SignDialogB and GuessSongFragment write it. */
    static final String KEY_CALENDAR_SIGN = "calendarSignChecked";
    /** The name AuditSettingActivity reads the same reminder switch under. */
    private static final String KEY_CALENDAR_SIGN_ALIAS = "calendarAWokeOpen";

    private Preferences() {
    }

    static SharedPreferences sp() {
        Context context = Utils.getApp();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** The sign reminder switch is stored once, whichever of its two names the caller uses. */
    private static String key(String key) {
        return KEY_CALENDAR_SIGN_ALIAS.equals(key) ? KEY_CALENDAR_SIGN : key;
    }

    static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    // ---- plain values ----

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key(key), defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key(key), value).apply();
    }

    public static String getString(String key) {
        return sp().getString(key(key), "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key(key), value).apply();
    }

    /**
     * Stores a value by its type; null removes the key.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        key = key(key);
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    // ---- ring list position ----

    /** The ring classify index last shown. */
    public static int getClassifyIndex() {
        return getInt("classifyIndex", 0);
    }

    /** The ring page last loaded. */
    public static int getRingPage() {
        return getInt("ringPage", 1);
    }

    public static void setClassifyIndex(int classifyIndex) {
        putInt("classifyIndex", classifyIndex);
    }

    public static void setRingPage(int ringPage) {
        putInt("ringPage", ringPage);
    }

    // ---- user and daily state ----

    public static boolean isLoggedIn() {
        return getBoolean("isLogin", false);
    }

    public static Long getLastOpenTime() {
        return getLong(KEY_LAST_OPEN_TIME, 0L);
    }

    public static void setLastOpenTime(long time) {
        putLong(KEY_LAST_OPEN_TIME, time);
    }

    public static void setDailyFlag(boolean value) {
        putBoolean(KEY_DAILY_FLAG, value);
    }

    public static void setMineTabClicked(boolean value) {
        putBoolean(KEY_MINE_TAB_CLICKED, value);
    }

    public static void setSceneWebTabClicked(boolean value) {
        putBoolean(KEY_SCENE_WEB_TAB_CLICKED, value);
    }

    public static void setWheelTabClicked(boolean value) {
        putBoolean(KEY_WHEEL_TAB_CLICKED, value);
    }

    public static void setMineTabClickTime(long time) {
        putLong(KEY_MINE_TAB_CLICK_TIME, time);
    }

    /** The mine tab shows its red point until it is clicked on the current day. */
    public static boolean shouldShowMineRedPoint() {
        Calendar clicked = Calendar.getInstance();
        clicked.setTimeInMillis(getLong(KEY_MINE_TAB_CLICK_TIME, 0L));
        Calendar now = Calendar.getInstance();
        return clicked.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || clicked.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    public static void setCalendarTip(boolean value) {
        putBoolean("calendarTip", value);
    }

    public static void setWithdrawTip(boolean value) {
        putBoolean("withdrawTip", value);
    }

    public static void setGuessTip(boolean value) {
        putBoolean("guessTip", value);
    }

    public static void setNeedLockerScreen(boolean value) {
        putBoolean("needLockerScreen", value);
    }

    /** The local half of the ad-cache gate (AppConfig.isCacheAd is the server half). */
    public static boolean isAdCacheEnabled() {
        return getBoolean("adCacheEnabled", true);
    }

    public static void setTopBannerClicked(boolean value) {
        putBoolean("topBannerClicked", value);
    }

    public static boolean isGuidePending() {
        return getBoolean("guidePending", true);
    }

    public static void setGuidePending(boolean value) {
        putBoolean("guidePending", value);
    }

    /** The first question row focuses itself while the new-user guide is pending. */
    public static boolean isAutoFocus() {
        return isGuidePending();
    }

    public static boolean isNewUserRewardPending() {
        return getBoolean("newUserRewardPending", true);
    }

    public static void setNewUserRewardPending(boolean value) {
        putBoolean("newUserRewardPending", value);
    }

    public static boolean isNewAwardPending() {
        return getBoolean("newAwardPending", true);
    }

    public static void setNewAwardPending(boolean value) {
        putBoolean("newAwardPending", value);
    }

    public static boolean isSignTipPending() {
        return getBoolean("signTipPending", true);
    }

    public static void setSignTipPending(boolean value) {
        putBoolean("signTipPending", value);
    }

    public static void setShowNewUserRewardSucc(boolean value) {
        putBoolean("showNewUserRewardSucc", value);
    }

    public static int getWrongAnswerCount() {
        return getInt("wrongAnswerCount", 0);
    }

    public static void setWrongAnswerCount(int count) {
        putInt("wrongAnswerCount", count);
    }

    // ---- test settings: environment, channel, version, device id ----

    public static boolean isTestEnvironment() {
        return getBoolean(KEY_TEST_ENVIRONMENT, false);
    }

    public static void setTestEnvironment(boolean test) {
        putBoolean(KEY_TEST_ENVIRONMENT, test);
    }

    public static void setOriginalChannel(String channel) {
        putString(KEY_ORIGINAL_CHANNEL, channel);
    }

    /** The channel set in the test settings, else the build's default channel. */
    public static String getChannel() {
        String channel = getString(KEY_CHANNEL);
        return channel.isEmpty() ? String.valueOf(ChannelHelper.getDefaultChannel()) : channel;
    }

    public static void setChannel(String channel) {
        putString(KEY_CHANNEL, channel);
    }

    /** The version code set in the test settings, else the installed package's. */
    public static int getVersionCode() {
        int versionCode = getInt(KEY_VERSION_CODE, 0);
        if (versionCode > 0) {
            return versionCode;
        }
        Context context = Utils.getApp();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void setVersionCode(int versionCode) {
        putInt(KEY_VERSION_CODE, versionCode);
    }

    public static void setDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }
}
