// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served), under the short name the ring
// list's refresh / load-more handlers receive; the same interface as unnamed.RefreshLayoutHandle.
package unnamed;

public interface cpv extends RefreshLayoutHandle {
}
