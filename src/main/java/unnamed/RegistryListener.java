package unnamed;

/**
 * Something running that can be stopped once (a request, a subscription).
 */
public interface RegistryListener {

    boolean isDisposed();

    void dispose();
}
