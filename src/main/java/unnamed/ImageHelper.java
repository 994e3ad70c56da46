package unnamed;

/**
 * The image loader under another name; both hand out the same Glide-backed engine.
 */
public final class ImageHelper {

    private static final ImageHelper INSTANCE = new ImageHelper();

    private ImageHelper() {
    }

    public static ImageHelper getInstance() {
        return INSTANCE;
    }

    public ImageEngine getLoader() {
        return ImageLoader.getInstance().getLoader();
    }
}
