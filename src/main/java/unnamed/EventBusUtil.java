package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's bus (greenrobot's default EventBus) by event code. A code is posted as a TaskEvent,
 * which is an EventMessage, so subscribers of either type receive it.
 */
public final class EventBusUtil {

    private EventBusUtil() {
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(int code) {
        EventBus.getDefault().post(new TaskEvent(code));
    }

    public static void postEvent(int code) {
        post(code);
    }
}
