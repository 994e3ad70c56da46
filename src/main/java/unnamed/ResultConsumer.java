package unnamed;

/**
 * Receives one result: a request's parameters to fill, a response, a downloaded file.
 */
public interface ResultConsumer<T> {
    void accept(T t);
}
