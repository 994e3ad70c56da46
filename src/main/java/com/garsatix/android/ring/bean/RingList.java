/*
 * Holds one page of a ring-list response: RingList wraps a PageData, which carries the paging
 * counters and the RingItem rows, and each RingItem may carry a RingItemBadge as its owner. Every
 * type is a plain holder filled through its no-arg constructor and setters; getDurationSeconds is
 * the one method that computes a value. The list fragment reads data, hasNext and rings to decide
 * whether to replace or append rows and which page to ask for next. On each item it reads
 * audioUrl, crbtId and name to play or set a ring.
 */
package com.garsatix.android.ring.bean;

import com.garsatix.base.base.BaseModel;

import java.util.List;

import unnamed.Identifiable;

/**
 * Response envelope whose only own field is data. Failure is read through BaseModel::isFailure, so
 * a response can be a failure and still carry data, or succeed with data null.
 */
public class RingList extends BaseModel {

    /**
     * May be null; the list fragment then treats the response as an empty page and reads hasNext
     * as false.
     */
    private PageData data;

    public PageData getData() {
        return data;
    }

    public void setData(PageData data) {
        this.data = data;
    }

    /**
     * Paging block of one response. page and pageSize record the request's paging, and total is
     * carried as received.
     */
    public static class PageData {

        private int total;
        private int page;
        /**
         * The fragment copies this into hasMore: true makes the next load ask for page + 1, and
         * false sends it back to page 1.
         */
        private boolean hasNext;
        private int pageSize;
        /**
         * Null or empty leaves the fragment's rows as they were, and only the pull spinners close.
         */
        private List<RingItem> rings;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public void setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public List<RingItem> getRings() {
            return rings;
        }

        public void setRings(List<RingItem> rings) {
            this.rings = rings;
        }

        /**
         * One ring row. getRingId is the Identifiable member, so ringId is the value other code
         * sees as this item's identity.
         */
        public static class RingItem implements Identifiable {

            public static final int TYPE_FREE = 0;
            public static final int TYPE_PAID = 1;

            private int ringId;
            /**
             * In the fragment this is the Preferences key under which a downloaded file path is
             * stored. A set-ring click is ignored when it is empty.
             */
            private String crbtId;
            private String name;
            /**
             * Rows whose audioUrl is empty are ignored for both play and set-ring clicks, and the
             * fragment also selects rows by this value.
             */
            private String audioUrl;
            private String coverUrl;
            private int likeStatus;
            private String artist;
            private String album;
            /**
             * Kept as the string it arrives in; getDurationSeconds reads it as seconds.
             */
            private String duration;
            private String previewUrl;
            private String tag;
            private String category;
            private String description;
            private int playCount;
            private int downloadCount;
            private int collectCount;
            private int shareCount;
            private int commentCount;
            private String lyrics;
            private int sort;
            private String ringStyle;
            /**
             * Optional badge. Null unless the response carries one.
             */
            private RingItemBadge owner;
            private String remark;
            private String copyright;
            private String shortTitle;
            private int status;
            private List<String> tags;

            /**
             * Leaves every field at its default (0, false or null) for the setters to fill.
             */
            public RingItem() {

            }

            /**
             * Sets only the four identifying fields. Everything else stays null or 0, so
             * getDurationSeconds on such an item returns 0.
             */
            public RingItem(int ringId, String crbtId, String name, String audioUrl) {
                this.ringId = ringId;
                this.crbtId = crbtId;
                this.name = name;
                this.audioUrl = audioUrl;
            }


            @Override
            public int getRingId() {
                return ringId;
            }

            public void setRingId(int ringId) {
                this.ringId = ringId;
            }

            public String getCrbtId() {
                return crbtId;
            }

            public void setCrbtId(String crbtId) {
                this.crbtId = crbtId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAudioUrl() {
                return audioUrl;
            }

            public void setAudioUrl(String audioUrl) {
                this.audioUrl = audioUrl;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public int getLikeStatus() {
                return likeStatus;
            }

            public void setLikeStatus(int likeStatus) {
                this.likeStatus = likeStatus;
            }

            public String getArtist() {
                return artist;
            }

            public void setArtist(String artist) {
                this.artist = artist;
            }

            public String getAlbum() {
                return album;
            }

            public void setAlbum(String album) {
                this.album = album;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            /**
             * duration read as whole seconds; 0 when it is missing or not a number.
             */
            public int getDurationSeconds() {
                try {
                    // Parses as a double and then truncates toward zero: "12.7" gives 12 and
                    // "-3.9" gives -3. A value too large for int becomes Integer.MAX_VALUE, and
                    // "NaN" becomes 0.
                    return (int) Double.parseDouble(duration);
                } catch (NullPointerException | NumberFormatException e) {
                    return 0;
                }
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            private String author;

            public String getPreviewUrl() {
                return previewUrl;
            }

            public void setPreviewUrl(String previewUrl) {
                this.previewUrl = previewUrl;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getPlayCount() {
                return playCount;
            }

            public void setPlayCount(int playCount) {
                this.playCount = playCount;
            }

            public int getDownloadCount() {
                return downloadCount;
            }

            public void setDownloadCount(int downloadCount) {
                this.downloadCount = downloadCount;
            }

            public int getCollectCount() {
                return collectCount;
            }

            public void setCollectCount(int collectCount) {
                this.collectCount = collectCount;
            }

            public int getShareCount() {
                return shareCount;
            }

            public void setShareCount(int shareCount) {
                this.shareCount = shareCount;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public String getLyrics() {
                return lyrics;
            }

            public void setLyrics(String lyrics) {
                this.lyrics = lyrics;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getRingStyle() {
                return ringStyle;
            }

            public void setRingStyle(String ringStyle) {
                this.ringStyle = ringStyle;
            }

            public RingItemBadge getOwner() {
                return owner;
            }

            public void setOwner(RingItemBadge owner) {
                this.owner = owner;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getCopyright() {
                return copyright;
            }

            public void setCopyright(String copyright) {
                this.copyright = copyright;
            }

            public String getShortTitle() {
                return shortTitle;
            }

            public void setShortTitle(String shortTitle) {
                this.shortTitle = shortTitle;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public List<String> getTags() {
                return tags;
            }

            public void setTags(List<String> tags) {
                this.tags = tags;
            }

            /**
             * Level and label shown for the item's owner. Both are plain values with no range
             * check.
             */
            public static class RingItemBadge {

                private int level;
                private String label;

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public String getLabel() {
                    return label;
                }

                public void setLabel(String label) {
                    this.label = label;
                }
            }
        }
    }
}
