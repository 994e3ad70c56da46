// Stand-in for ConvenientBanner 2.x's holder.CBViewHolderCreator (not served), under its short name: makes a
// banner page's Holder from a view inflated from getLayoutId().
package unnamed;

import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;

public interface oz {
    Holder createHolder(View itemView);

    int getLayoutId();
}
