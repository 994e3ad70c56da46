/*
 * Holds the banner configuration answer: a map from position key to a list of banners. Each banner
 * carries a title, a redirect type, image links and a RedirectDto. getRedirectDtoString turns that
 * redirect back into JSON for whatever consumes a string.
 */
package com.garsatix.android.bean;

import com.garsatix.base.base.BaseModel;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The banners the server configures, by position.
 */
public class BannerData extends BaseModel {

    /**
     * Stays null when nothing fills it, so readers check it before calling getBannerConfigs.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Banner lists keyed by banner position ("9", "12", "20", ...).
         */
        private Map<String, List<BannerInfo>> bannerConfigs;

        public Map<String, List<BannerInfo>> getBannerConfigs() {
            return bannerConfigs;
        }
    }

    public static class BannerInfo implements Serializable {
        private String title;
        private int redirectType;
        private List<String> picUrlList;
        private RedirectDto redirectDto;

        public String getTitle() {
            return title;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public List<String> getPicUrlList() {
            return picUrlList;
        }

        public RedirectDto getRedirectDto() {
            return redirectDto;
        }

        /**
         * The redirect in JSON, as the navigator reads it; null without one.
         */
        public String getRedirectDtoString() {
            // Builds a new Gson for each call. The output holds RedirectDto's redirectType and
            // redirectUrl, and Gson by default leaves out a null list.
            return redirectDto == null ? null : new Gson().toJson(redirectDto);
        }
    }
}
