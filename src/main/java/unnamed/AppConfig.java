/*
 * Keeps the server's switches, the user's profile and the two coin totals under fixed "config_"
 * keys in Preferences, so every screen reads the same stored value without holding state of its
 * own. Each setter writes one key and each getter reads it back with a default for a missing key.
 * Many public names are aliases of a single key, so changing how one key is read or written
 * changes every alias at once.
 */
package unnamed;

/**
 * The server's switches and the user's state, kept in the app's Preferences store.
 * StartActivity writes the switches under one name each; the screens read the same value under
 * the names they use. The coin balance and the total earned coins are each one value, whatever
 * the screen calls them (coin, coins, coin balance, current point, gold / total coin, total earned
 * coins, points, total gold).
 */
public final class AppConfig {

    /**
     * Every key carries the "config_" prefix; renaming one leaves the value already stored under
     * the old name unread on installed apps.
     */
    private static final String KEY_CHANNEL_ALLOWED = "config_channelAllowed";
    private static final String KEY_NEW_USER = "config_newUser";
    private static final String KEY_VIP = "config_vip";
    private static final String KEY_EXPIRE_TIME = "config_expireTime";
    private static final String KEY_GENDER = "config_gender";
    private static final String KEY_USER_ID = "config_userId";
    private static final String KEY_SCORE = "config_score";
    private static final String KEY_USER_STATE = "config_userState";
    private static final String KEY_BACK_AWARD_STATUS = "config_backAwardStatus";
    private static final String KEY_BACK_AWARD_POINT = "config_backAwardPoint";
    private static final String KEY_CALENDAR_AWOKE = "config_calendarAwoke";
    private static final String KEY_WITHDRAW_SHOW = "config_withdrawShow";
    private static final String KEY_NEW_USER_GUESS = "config_newUserGuess";
    private static final String KEY_SIGN_TEST = "config_signTest";
    private static final String KEY_CACHE_AD = "config_cacheAd";
    private static final String KEY_RED_LOTTERY = "config_redLottery";
    private static final String KEY_GUESS_ALTER = "config_guessAlter";
    private static final String KEY_GUESS_WRONG_TEST = "config_guessWrongTest";
    private static final String KEY_AD_PROBABILITY = "config_adProbability";
    private static final String KEY_NEW_USER_REWARD_ENABLED = "config_newUserRewardEnabled";
    private static final String KEY_LOGIN_GUIDE = "config_loginGuide";
    private static final String KEY_DAY_TWO_GUIDE = "config_dayTwoGuide";
    private static final String KEY_VIDEO_REWARD_COIN = "config_videoRewardCoin";
    private static final String KEY_COIN = "config_coin";
    private static final String KEY_TOTAL_COIN = "config_totalCoin";

    private AppConfig() {
    }

    /**
     * All boolean switches go through this pair, so a key's default is chosen at each read site,
     * not when it is written.
     */
    private static boolean get(String key, boolean defValue) {
        return Preferences.getBoolean(key, defValue);
    }

    private static void set(String key, boolean value) {
        Preferences.putBoolean(key, value);
    }

    // ---- user info (StartActivity) ----

    public static void setChannelAllowed(boolean allowed) {
        set(KEY_CHANNEL_ALLOWED, allowed);
    }

    public static void setNewUser(boolean newUser) {
        set(KEY_NEW_USER, newUser);
    }

    public static boolean isNewUserExperience() {
        // Reads the key setNewUser writes; false until setNewUser has run.
        return get(KEY_NEW_USER, false);
    }

    public static void setVip(boolean vip) {
        set(KEY_VIP, vip);
    }

    /** The moment (ms) the new-user period ends. */
    public static void setExpireTime(long expireTime) {
        Preferences.putLong(KEY_EXPIRE_TIME, expireTime);
    }

    public static long getNewUserExpireTime() {
        // 0 when never set, which keeps isNewUserPeriod false because the current time is always
        // past 0.
        return Preferences.getLong(KEY_EXPIRE_TIME, 0L);
    }

    /** Sets the time left in the new-user period; 0 ends it now. */
    public static void setNewUserRewardCountdown(long remainMillis) {
        // Turns a remaining duration into an absolute end: with now at 1,000,000 ms and
        // remainMillis 60,000 the stored end is 1,060,000. With 0 the end equals now, and the
        // strict < in isNewUserPeriod ends the period at once.
        setExpireTime(System.currentTimeMillis() + remainMillis);
    }

    /** A new user whose new-user period has not ended. */
    public static boolean isNewUserPeriod() {
        // Needs both the new-user flag and an end still in the future; clearing either one ends
        // the period.
        return isNewUserExperience() && System.currentTimeMillis() < getNewUserExpireTime();
    }

    public static void setGender(Object gender) {
        // String.valueOf stores a null argument as the text "null", and any other object as its
        // toString form; the same holds for the three setters below.
        Preferences.putString(KEY_GENDER, String.valueOf(gender));
    }

    public static void setUserId(Object userId) {
        Preferences.putString(KEY_USER_ID, String.valueOf(userId));
    }

    public static void setScore(Object score) {
        Preferences.putString(KEY_SCORE, String.valueOf(score));
    }

    public static void setUserState(Object userState) {
        Preferences.putString(KEY_USER_STATE, String.valueOf(userState));
    }

    public static void setBackAwardStatus(boolean status) {
        set(KEY_BACK_AWARD_STATUS, status);
    }

    public static void setPoint(long point) {
        // Writes the back-award point key, not the coin balance; setCurrentPoint is the one that
        // changes the balance.
        Preferences.putLong(KEY_BACK_AWARD_POINT, point);
    }

    // ---- server switches (StartActivity's config request) ----

    public static void setCalendarAwoke(boolean open) {
        set(KEY_CALENDAR_AWOKE, open);
    }

    public static boolean isSignRemindEnabled() {
        return get(KEY_CALENDAR_AWOKE, false);
    }

    public static boolean isCalendarSignEnabled() {
        // Alias of isSignRemindEnabled; both read the calendar awoke switch.
        return isSignRemindEnabled();
    }

    public static void setWithdrawShow(boolean show) {
        set(KEY_WITHDRAW_SHOW, show);
    }

    public static boolean isShowWithdrawRule() {
        return get(KEY_WITHDRAW_SHOW, false);
    }

    public static void setNewUserGuess(boolean guess) {
        set(KEY_NEW_USER_GUESS, guess);
    }

    public static void setSignTest(boolean signTest) {
        set(KEY_SIGN_TEST, signTest);
    }

    public static boolean isSignDialogB() {
        return get(KEY_SIGN_TEST, false);
    }

    public static void setCacheAd(boolean cacheAd) {
        set(KEY_CACHE_AD, cacheAd);
    }

    /** The server's cache_ad switch. */
    public static boolean isCacheAd() {
        return get(KEY_CACHE_AD, false);
    }

    /** Ad preloading: the server's cache_ad switch and the local switch of Preferences. */
    public static boolean isAdCacheEnabled() {
        // Both must be true: the server switch from setCacheAd and the local one in Preferences.
        // Either one off turns this, and every alias below, false.
        return isCacheAd() && Preferences.isAdCacheEnabled();
    }

    /**
     * isAdEnabled, isAdPreloadEnabled and shouldPreloadAds all return exactly what
     * isAdCacheEnabled returns.
     */
    public static boolean isAdEnabled() {
        return isAdCacheEnabled();
    }

    public static boolean isAdPreloadEnabled() {
        return isAdCacheEnabled();
    }

    public static boolean shouldPreloadAds() {
        return isAdCacheEnabled();
    }

    public static void setRedLottery(boolean open) {
        set(KEY_RED_LOTTERY, open);
    }

    public static boolean isRedLotteryOpen() {
        return get(KEY_RED_LOTTERY, false);
    }

    public static boolean isCashRedEnvelopeOpen() {
        return isRedLotteryOpen();
    }

    public static void setGuessAlter(boolean alter) {
        set(KEY_GUESS_ALTER, alter);
    }

    /** guess_song_wrong_test: a wrong-answer retry shows an ad by the ratio below. */
    public static void setGuessWrongTest(boolean test) {
        set(KEY_GUESS_WRONG_TEST, test);
    }

    public static boolean isRetryAdByRatio() {
        return get(KEY_GUESS_WRONG_TEST, false);
    }

    /** ad_show_probability: the percentage (0-100) of retries that show an ad. */
    public static void setAdProbability(int probability) {
        Preferences.putInt(KEY_AD_PROBABILITY, probability);
    }

    public static int getRetryAdRatio() {
        // Returns the stored value with no range check, so a number outside 0-100 comes back as it
        // was written; 0 when unset.
        return Preferences.getInt(KEY_AD_PROBABILITY, 0);
    }

    // ---- local switches ----

    public static boolean isNewUserRewardEnabled() {
        // Defaults to true, unlike most switches here: an unset key means the reward is on.
        return get(KEY_NEW_USER_REWARD_ENABLED, true);
    }

    public static void setNewUserRewardEnabled(boolean enabled) {
        set(KEY_NEW_USER_REWARD_ENABLED, enabled);
    }

    public static boolean isLoginGuideEnabled() {
        return get(KEY_LOGIN_GUIDE, false);
    }

    public static boolean isDayTwoGuideEnabled() {
        // Also defaults to true when the key was never written.
        return get(KEY_DAY_TWO_GUIDE, true);
    }

    public static int getVideoRewardCoin() {
        return Preferences.getInt(KEY_VIDEO_REWARD_COIN, 0);
    }

    // ---- coin balance ----

    private static int coin() {
        // Stored as long but returned as int; the cast keeps the low 32 bits, so a stored
        // 2,147,483,648 reads back as -2,147,483,648.
        return (int) Preferences.getLong(KEY_COIN, 0L);
    }

    private static void coin(long coin) {
        // Every coin-balance setter below funnels here, so all of them overwrite the same single
        // value.
        Preferences.putLong(KEY_COIN, coin);
    }

    private static int totalCoin() {
        // Same long-to-int narrowing as coin().
        return (int) Preferences.getLong(KEY_TOTAL_COIN, 0L);
    }

    private static void totalCoin(long totalCoin) {
        Preferences.putLong(KEY_TOTAL_COIN, totalCoin);
    }

    /**
     * getCoin, getCoinCount, getCoins, getCoinBalance and getGold all read the one config_coin
     * value; setCoin, setCoins, setCoinBalance, setCurrentPoint and setGold all write it.
     */
    public static int getCoin() {
        return coin();
    }

    public static void setCoin(long coin) {
        coin(coin);
    }

    public static int getCoinCount() {
        return coin();
    }

    public static int getCoins() {
        return coin();
    }

    public static void setCoins(long coins) {
        coin(coins);
    }

    public static int getCoinBalance() {
        return coin();
    }

    public static void setCoinBalance(long coinBalance) {
        coin(coinBalance);
    }

    public static void setCurrentPoint(long currentPoint) {
        coin(currentPoint);
    }

    public static long getGold() {
        // Declared long, but the value has already passed through the int cast in coin(), so it
        // never leaves int range.
        return coin();
    }

    public static void setGold(long gold) {
        coin(gold);
    }

    /**
     * getTotalCoin, getTotalEarnedCoins and getPoints read the one config_totalCoin value;
     * setTotalCoin, setTotalEarnedCoins, setPoints and setTotalGold write it.
     */
    public static int getTotalCoin() {
        return totalCoin();
    }

    public static void setTotalCoin(long totalCoin) {
        totalCoin(totalCoin);
    }

    public static int getTotalEarnedCoins() {
        return totalCoin();
    }

    public static void setTotalEarnedCoins(long totalEarnedCoins) {
        totalCoin(totalEarnedCoins);
    }

    /**
     * Returns the total earned, not the current balance that setCurrentPoint writes.
     */
    public static int getPoints() {
        return totalCoin();
    }

    public static void setPoints(long points) {
        totalCoin(points);
    }

    public static void setTotalGold(long totalGold) {
        totalCoin(totalGold);
    }
}
