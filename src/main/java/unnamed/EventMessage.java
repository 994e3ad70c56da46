package unnamed;

/**
 * An event of the app's bus: an int code and an optional payload. The code is read as getCode,
 * getType or getWhat by different screens; all three return it.
 */
public class EventMessage<T> {

    private final int code;
    private final T data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return code;
    }

    public int getWhat() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", data=" + data + '}';
    }
}
