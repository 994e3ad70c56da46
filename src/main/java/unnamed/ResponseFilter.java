package unnamed;

/**
 * A yes/no question on a response's value (see ApiResponse.mapToBoolean and filter). It is also a
 * mapper to Boolean, so ApiResponse.map accepts it too.
 */
public interface ResponseFilter<T> extends ResponseMapper<T, Boolean> {
    boolean test(T t);

    @Override
    default Boolean apply(T t) {
        return test(t);
    }
}
