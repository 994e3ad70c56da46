package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;

import java.io.Serializable;

/**
 * What an image upload needs.
 */
public class UploadImageData extends BaseModel {

    private UploadImageInfo data;

    public UploadImageInfo getData() {
        return data;
    }

    public static class UploadImageInfo implements Serializable {
        /**
         * The upload token.
         */
        private String thumbUrl;
        /**
         * The key the image is stored under.
         */
        private String fileName;
        /**
         * The base address of stored images.
         */
        private String url;

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public String getUrl() {
            return url;
        }
    }
}
