/*
 * Removes one subscriber from the list AuditDataManager notifies; it holds that same list, not a
 * copy, so dispose() takes effect before the next change.
 */
package unnamed;

import com.garsatix.base.bean.AuditUserInfo;

import java.util.List;
import java.util.function.Consumer;

/**
 * A subscriber's hold on AuditDataManager's change notices; dispose() ends it.
 */
public class AuditSubscription {

    private final List<Consumer<AuditUserInfo>> subscribers;
    private final Consumer<AuditUserInfo> subscriber;

    AuditSubscription(List<Consumer<AuditUserInfo>> subscribers, Consumer<AuditUserInfo> subscriber) {
        this.subscribers = subscribers;
        this.subscriber = subscriber;
    }

    public void dispose() {
        // List.remove drops only the first matching entry, so a consumer subscribed twice still
        // hears changes after one dispose.
        subscribers.remove(subscriber);
    }
}
