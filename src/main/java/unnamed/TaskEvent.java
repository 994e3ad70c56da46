package unnamed;

/**
 * An EventMessage that the task screens post and await. Being an EventMessage, a posted TaskEvent
 * also reaches every @Subscribe(EventMessage) method (EventBus delivers by event class hierarchy).
 */
public class TaskEvent extends EventMessage<Object> {

    public TaskEvent(int code) {
        super(code);
    }

    public TaskEvent(int code, Object data) {
        super(code, data);
    }
}
