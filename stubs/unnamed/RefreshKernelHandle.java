// Stand-in for SmartRefreshLayout 1.x's RefreshKernel (not served), under the name the app imports: the
// handle a header / footer gets in onInitialized. The app's components call nothing on it.
package unnamed;

public interface RefreshKernelHandle {
}
