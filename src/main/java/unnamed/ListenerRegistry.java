package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of RegistryListeners stopped together. clear() stops those held and keeps the registry
 * usable; dispose() also stops any listener added later.
 */
public final class ListenerRegistry {

    private final List<RegistryListener> listeners = new ArrayList<>();
    private boolean disposed;

    public synchronized void add(RegistryListener listener) {
        if (disposed) {
            listener.dispose();
        } else {
            listeners.add(listener);
        }
    }

    public void clear() {
        List<RegistryListener> held;
        synchronized (this) {
            held = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (RegistryListener listener : held) {
            if (!listener.isDisposed()) {
                listener.dispose();
            }
        }
    }

    public void dispose() {
        synchronized (this) {
            disposed = true;
        }
        clear();
    }
}
