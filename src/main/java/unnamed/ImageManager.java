package unnamed;

/**
 * The image loader under another name; both hand out the same Glide-backed engine.
 */
public final class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    private ImageManager() {
    }

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public ImageEngine getLoader() {
        return ImageLoader.getInstance().getLoader();
    }
}
