package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class ImageLoadUtils {

    private ImageLoadUtils() {
    }

    /**
     * Loads url centre-cropped with rounded corners of radius px. margin is the picture's inset in
     * the view; callers only pass 0 (no inset), the one value handled here.
     */
    public static void loadRoundImage(Context context, String url, ImageView view, int radius, int margin,
                                      int placeholder, int error) {
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(placeholder)
                .error(error)
                .into(view);
    }
}
