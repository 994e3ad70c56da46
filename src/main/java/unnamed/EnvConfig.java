package unnamed;

/**
 * Which server environment the app talks to.
 */
public final class EnvConfig {

    private EnvConfig() {
    }

    /**
     * The test-environment switch that TestSettingActivity saves.
     */
    public static boolean isTest() {
        return Preferences.isTestEnvironment();
    }
}
