package unnamed;

/**
 * The app's bus: greenrobot's default EventBus.
 */
public final class MessageBus {

    private MessageBus() {
    }

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
