/*
 * Builder collects a Uri, and build() copies it into an immutable ImageOptions that ImageEngine
 * reads through getUri(); an unset Uri stays null.
 */
package unnamed;

import android.net.Uri;

/**
 * What ImageEngine loads.
 */
public class ImageOptions {

    private final Uri uri;

    private ImageOptions(Builder builder) {
        this.uri = builder.uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri uri;

        public Builder uri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
