// Stand-in for the maker's business router (com.obraren.business.router.app.AppBuildConfig), not served: the
// host app's build settings that ServiceRouter holds for other components; the app reads nothing from it.
package com.obraren.business.router.app;

public interface AppBuildConfig {
}
