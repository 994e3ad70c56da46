// Stand-in for the maker's business router (com.obraren.business.router.main.IMainService), not served: the ARouter
// provider of another component; the app only looks it up (ServiceRouter) and calls nothing on it.
package com.obraren.business.router.main;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMainService extends IProvider {
}
