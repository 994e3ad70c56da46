package unnamed;

/**
 * The instrument AuditMineUnlockDialog offers to switch to: its name and picture.
 */
public class UnlockData {

    private final String instrumentName;
    private final int imageRes;

    public UnlockData(String instrumentName, int imageRes) {
        this.instrumentName = instrumentName;
        this.imageRes = imageRes;
    }

    public String instrumentName() {
        return instrumentName;
    }

    public int imageRes() {
        return imageRes;
    }
}
