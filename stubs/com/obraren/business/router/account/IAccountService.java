// Stand-in for the maker's business router (com.obraren.business.router.account.IAccountService), not served: the ARouter
// provider of another component; the app only looks it up (ServiceRouter) and calls nothing on it.
package com.obraren.business.router.account;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAccountService extends IProvider {
}
