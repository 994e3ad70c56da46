// Stand-in for ConvenientBanner 2.x's listener.OnItemClickListener (not served), under its short name.
package unnamed;

public interface pb {
    void onItemClick(int position);
}
