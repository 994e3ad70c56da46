package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide's request manager for a context, e.g. to clear a view's load.
 */
public final class ImageLoaderManager {

    private ImageLoaderManager() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
