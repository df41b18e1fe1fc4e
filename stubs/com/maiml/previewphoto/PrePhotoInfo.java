// Stand-in for PreviewPhoto (com.maiml.previewphoto), which no registry serves: one photo to preview.
package com.maiml.previewphoto;

import java.io.Serializable;

/** Travels in PhotoPreviewIntent's extras; the preview screen shows path. */
public class PrePhotoInfo implements Serializable {

    private int smallWidth;
    private int smallHeight;
    private String smallPath;
    private String path;
    private String localPath;

    public void setSmallWidth(int smallWidth) {
        this.smallWidth = smallWidth;
    }

    public void setSmallHeight(int smallHeight) {
        this.smallHeight = smallHeight;
    }

    public void setSmallPath(String smallPath) {
        this.smallPath = smallPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
