// Stand-in for the maker's business router (com.obraren.business.router.jdd.IJddService), not served: the
// ARouter provider of the "jdd" component.
package com.obraren.business.router.jdd;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IJddService extends IProvider {
    void initJddAppContext();
}
