package unnamed;

/**
 * One instrument of the unlock grid: its picture, its locked picture and the level it needs.
 */
public class MineUnlockItem {

    private final int icon;
    private final int lockedIcon;
    private final int level;

    public MineUnlockItem(int icon, int lockedIcon, int level) {
        this.icon = icon;
        this.lockedIcon = lockedIcon;
        this.level = level;
    }

    public int getIcon() {
        return icon;
    }

    public int getLockedIcon() {
        return lockedIcon;
    }

    public int getLevel() {
        return level;
    }
}
