package unnamed;

/**
 * The app's bus: greenrobot's default EventBus (register, unregister, post on what getDefault
 * returns).
 */
public final class EventBus {

    private EventBus() {
    }

    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
