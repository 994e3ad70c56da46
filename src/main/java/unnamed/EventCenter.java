package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's bus (greenrobot's default EventBus) under the names some screens use.
 */
public final class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public static EventCenter getDefault() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        EventBusUtil.register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBusUtil.unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void send(Object event) {
        post(event);
    }
}
