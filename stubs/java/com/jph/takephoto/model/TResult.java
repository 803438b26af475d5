package com.jph.takephoto.model;

import java.util.ArrayList;

/** Small replacement for TakePhoto: the images taken. */
public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images;
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
