// Stand-in for the AE renderer's com.rd.lottie.LayerAsset (the maker's renderer, not served): an image
// asset of a template as the renderer asks for it.
package com.rd.lottie;

public class LayerAsset {
    private final String key;
    private final String directory;
    private final String fileName;
    private final int width;
    private final int height;

    public LayerAsset(String key, String directory, String fileName, int width, int height) {
        this.key = key;
        this.directory = directory;
        this.fileName = fileName;
        this.width = width;
        this.height = height;
    }

    /**
     * The asset id (the image layers' refId).
     */
    public String getKey() {
        return key;
    }

    /**
     * Folder inside the images folder, ending in "/" or empty.
     */
    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
