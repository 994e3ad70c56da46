package com.garsatix.base.bean;

/**
 * The page cursor of one ring classify: the page last requested and whether the server had more.
 * RingPageCache keeps one per classifyId.
 */
public class RingPage {

    private String classifyId;
    private int page;
    private boolean hasNext;

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
