/*
 * Each query step copies into a fresh list, so filtering never changes the caller's list or an
 * earlier query.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A small query over a list: ListQuery.from(list).filter(test).toList().
 */
public final class ListQuery<T> {

    private final List<T> items;

    private ListQuery(List<T> items) {
        this.items = items;
    }

    /**
     * A null list queries as empty.
     */
    public static <T> ListQuery<T> from(List<T> list) {
        // Copying here detaches the query from later changes to the caller's list.
        return new ListQuery<>(list == null ? new ArrayList<>() : new ArrayList<>(list));
    }

    public ListQuery<T> filter(ResponseFilter<? super T> test) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (test.test(item)) {
                kept.add(item);
            }
        }
        return new ListQuery<>(kept);
    }

    public List<T> toList() {
        // A copy, so callers can edit the result freely.
        return new ArrayList<>(items);
    }
}
