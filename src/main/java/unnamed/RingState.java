package unnamed;

import com.garsatix.android.ring.bean.RingList;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring preview state shared by the ring screens: the list a tapped row belongs to, which
 * RingPlayer.play(position) indexes.
 */
public final class RingState {

    /** Set once a ring has been played from a list. */
    public static boolean userPlayed;

    private static final List<RingList.PageData.RingItem> rings = new ArrayList<>();

    private RingState() {
    }

    /**
     * Keeps a copy, so later changes to the adapter's list leave the positions as they were.
     */
    public static void recordRings(List<RingList.PageData.RingItem> list) {
        rings.clear();
        rings.addAll(list);
    }

    static List<RingList.PageData.RingItem> getRings() {
        return rings;
    }
}
