package unnamed;

/**
 * The ring preview as AuditRingFragment stops it when hidden; the preview is RingPlayer's.
 */
public final class RingtonePreview {

    private RingtonePreview() {
    }

    public static void stop() {
        RingPlayer.stop();
    }
}
