package com.velrara.draw.coloring.dao;

/**
 * One banner of the home screen: its image in the storage banner folder, its link and its store
 * link.
 */
public class AdBanner {
    private final String imageUrl;
    private final String link;
    private final String playLink;

    public AdBanner(String imageUrl, String link, String playLink) {
        this.imageUrl = imageUrl;
        this.link = link;
        this.playLink = playLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getPlayLink() {
        return playLink;
    }
}
