package com.jph.takephoto.model;

/** Small replacement for TakePhoto: picks images from the gallery or the camera through intents. */
public class TImage {
    private final String originalPath;

    TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
