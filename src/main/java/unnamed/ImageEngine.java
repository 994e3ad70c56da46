package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views through Glide. Glide decides from the data whether an image is a
 * still picture or an animated GIF.
 */
public class ImageEngine {

    public void load(ImageView view, ImageOptions options, Context context) {
        Glide.with(context).load(options.getUri()).into(view);
    }

    public void load(ImageView view, String url, Context context) {
        Glide.with(context).load(url).into(view);
    }

    public void loadImage(ImageView view, String url, Context context) {
        load(view, url, context);
    }

    public void loadInto(ImageView view, String url, Context context) {
        load(view, url, context);
    }
}
