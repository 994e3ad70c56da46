package unnamed;

/**
 * A list item with an int id.
 */
public interface Identifiable {

    int getRingId();
}
