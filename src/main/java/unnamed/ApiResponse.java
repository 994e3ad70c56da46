package unnamed;

/**
 * The result RequestUtil hands to a callback: the parsed model of a response, or nothing when the
 * request failed or the body was empty. The accessors below are the names the callers read it by.
 */
public final class ApiResponse<T> {

    private static final ApiResponse<?> EMPTY = new ApiResponse<>(null);

    private final T value;

    private ApiResponse(T value) {
        this.value = value;
    }

    /**
     * A null value (e.g. Gson parsing the body "null") gives the empty result.
     */
    public static <T> ApiResponse<T> success(T value) {
        return value == null ? empty() : new ApiResponse<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> ApiResponse<T> empty() {
        return (ApiResponse<T>) EMPTY;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public boolean hasError() {
        return isEmpty();
    }

    public boolean isFailed() {
        return isEmpty();
    }

    public boolean isError() {
        return isEmpty();
    }

    /**
     * The value, or other when there is none.
     */
    public T orElse(T other) {
        return value != null ? value : other;
    }

    public T get(T other) {
        return orElse(other);
    }

    public T getOrDefault(T other) {
        return orElse(other);
    }

    public T orDefault(T other) {
        return orElse(other);
    }

    public T getData(T other) {
        return orElse(other);
    }

    /**
     * The mapper's result as a new response; empty when this one is empty or the mapper gives
     * null.
     */
    public <R> ApiResponse<R> map(ResponseMapper<? super T, ? extends R> mapper) {
        return value == null ? empty() : success(mapper.apply(value));
    }

    /**
     * The filter's answer for the value; read it with orElse(default) for the empty case.
     */
    public Flag mapToBoolean(ResponseFilter<? super T> filter) {
        return value == null ? Flag.NONE : (filter.test(value) ? Flag.TRUE : Flag.FALSE);
    }

    public Flag filter(ResponseFilter<? super T> filter) {
        return mapToBoolean(filter);
    }

    /**
     * A boolean that may be missing (when the response was empty).
     */
    public static final class Flag {
        static final Flag NONE = new Flag(false, false);
        static final Flag TRUE = new Flag(true, true);
        static final Flag FALSE = new Flag(true, false);

        private final boolean present;
        private final boolean value;

        private Flag(boolean present, boolean value) {
            this.present = present;
            this.value = value;
        }

        public boolean orElse(boolean other) {
            return present ? value : other;
        }

        public boolean orDefault(boolean other) {
            return orElse(other);
        }

        public boolean getOrDefault(boolean other) {
            return orElse(other);
        }
    }
}
