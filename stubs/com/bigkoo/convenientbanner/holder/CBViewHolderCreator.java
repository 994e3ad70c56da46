// Stand-in for ConvenientBanner 2.x's holder.CBViewHolderCreator (not served): makes a
// banner page's Holder from a view inflated from getLayoutId().
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
