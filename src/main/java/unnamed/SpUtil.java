package unnamed;

/**
 * The daily tab flags as ExitSceneSdkDialog names them. They are the values MainActivity keeps in
 * Preferences: the start time is MainActivity's last open time, the daily flag its daily flag,
 * the withdraw tab its mine tab (redirect type 9) and the wheel tab its wheel tab (type 14).
 */
public final class SpUtil {

    private SpUtil() {
    }

    public static long getAppStartTimer() {
        return Preferences.getLastOpenTime();
    }

    public static void setDailyTaskShown(boolean shown) {
        Preferences.setDailyFlag(shown);
    }

    public static boolean isWithdrawTabVisited() {
        return Preferences.getBoolean(Preferences.KEY_MINE_TAB_CLICKED, false);
    }

    public static void setWithdrawTabVisited(boolean visited) {
        Preferences.setMineTabClicked(visited);
    }

    public static boolean isWheelTabVisited() {
        return Preferences.getBoolean(Preferences.KEY_WHEEL_TAB_CLICKED, false);
    }

    public static void setWheelTabVisited(boolean visited) {
        Preferences.setWheelTabClicked(visited);
    }

    public static void setGuessSongTabVisited(boolean visited) {
        Preferences.putBoolean(Preferences.KEY_GUESS_SONG_TAB_CLICKED, visited);
    }
}
