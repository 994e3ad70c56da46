package unnamed;

/**
 * The same store as PermissionPrefs.
 */
public final class PermissionStore {

    private PermissionStore() {
    }

    public static void a(int type, boolean enabled) {
        PermissionPrefs.savePermissionState(type, enabled);
    }
}
