package com.fanzhou.common;

import java.io.Serializable;

/** A picked image, passed between screens as a Serializable extra. */
public class ImageItem implements Serializable {
    /**
     * Any added field must be Serializable too, or putting the item in an extra fails.
     */
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
