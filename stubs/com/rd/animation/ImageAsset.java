// Stand-in for the maker's Lottie-style model com.rd.animation.ImageAsset (not served), over the served
// lottie image asset.
package com.rd.animation;

import com.airbnb.lottie.LottieImageAsset;

public class ImageAsset {
    private final LottieImageAsset asset;

    public ImageAsset(LottieImageAsset asset) {
        this.asset = asset;
    }

    public int getWidth() {
        return asset.getWidth();
    }

    public int getHeight() {
        return asset.getHeight();
    }

    public String getId() {
        return asset.getId();
    }

    public String getFileName() {
        return asset.getFileName();
    }

    /**
     * Folder inside the template's images folder, ending in "/" or empty.
     */
    public String getDirName() {
        return asset.getDirName() == null ? "" : asset.getDirName();
    }
}
