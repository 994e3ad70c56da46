package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The app's image loader, backed by Glide.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private final ImageEngine engine = new ImageEngine();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public ImageEngine getLoader() {
        return engine;
    }

    public ImageEngine getEngine() {
        return engine;
    }

    public static void load(Context context, ImageView view, String url, int placeholder) {
        if (placeholder != 0) {
            Glide.with(context).load(url).placeholder(placeholder).into(view);
        } else {
            Glide.with(context).load(url).into(view);
        }
    }

    /**
     * A GIF plays as an animation.
     */
    public static void loadGif(ImageView view, String url, Context context) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * A GIF resource plays as an animation; any other image is shown still.
     */
    public static void loadGifResource(ImageView view, int resId, Context context) {
        Glide.with(context).load(resId).into(view);
    }
}
