/*
 * Forwards each save straight to PermissionPrefs, so both names share one preference file.
 */
package unnamed;

/**
 * The same store as PermissionPrefs.
 */
public final class PermissionStore {

    private PermissionStore() {
    }

    public static void savePermissionState(int type, boolean enabled) {
        PermissionPrefs.savePermissionState(type, enabled);
    }
}
