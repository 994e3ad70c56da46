package unnamed;

/**
 * Flags of the cash red envelope dialogs, kept in the app's Preferences store.
 */
public final class AppPreferences {

    private AppPreferences() {
    }

    public static void setCashRedEnvelopeFlag(boolean flag) {
        Preferences.putBoolean("cashRedEnvelopeFlag", flag);
    }
}
