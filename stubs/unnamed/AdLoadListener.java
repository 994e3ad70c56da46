// Stand-in for the scene ad SDK's listener base class (not served), under the second name the app imports
// for it: the same do-nothing IAdListener as unnamed.AdListener.
package unnamed;

public class AdLoadListener extends AdListener {
}
