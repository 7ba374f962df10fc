package com.pridano.jianyi.model;

/**
 * A banner or course tile from the server: its image path (on the media host), title and page.
 */
public class BannerInfo {
    /**
     * There are no setters, so the values are fixed at construction. showImg needs the media host
     * put in front of it.
     */
    private String showImg;
    private String title;
    private String url;

    public BannerInfo(String showImg, String title, String url) {
        this.showImg = showImg;
        this.title = title;
        this.url = url;
    }

    public String getShowImg() {
        return showImg;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
