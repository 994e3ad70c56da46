package unnamed;

/**
 * Turns a response's value into another value (see ApiResponse.map).
 */
public interface ResponseMapper<T, R> {
    R apply(T t);
}
