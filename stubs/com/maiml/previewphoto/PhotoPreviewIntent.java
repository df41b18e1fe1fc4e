// Stand-in for PreviewPhoto (com.maiml.previewphoto), which no registry serves: the intent that opens the preview screen.
package com.maiml.previewphoto;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens PhotoPreviewActivity (declare it in the manifest) over the photos, at the current item. The thumbnail
 * size travels along but draws nothing: the stand-in has no zoom-in animation.
 */
public class PhotoPreviewIntent extends Intent {

    static final String EXTRA_PHOTOS = "previewphoto.photos";
    static final String EXTRA_CURRENT_ITEM = "previewphoto.current_item";
    static final String EXTRA_DEFAULT_DRAWABLE = "previewphoto.default_drawable";
    static final String EXTRA_SMALL_WIDTH = "previewphoto.small_width";
    static final String EXTRA_SMALL_HEIGHT = "previewphoto.small_height";

    private final Context mContext;

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
        mContext = context;
    }

    public PhotoPreviewIntent setPhotoPaths(List<PrePhotoInfo> photos) {
        putExtra(EXTRA_PHOTOS, new ArrayList<PrePhotoInfo>(photos));
        return this;
    }

    public PhotoPreviewIntent setSmallWidth(int width) {
        putExtra(EXTRA_SMALL_WIDTH, width);
        return this;
    }

    public PhotoPreviewIntent setSmallHeight(int height) {
        putExtra(EXTRA_SMALL_HEIGHT, height);
        return this;
    }

    public PhotoPreviewIntent setCurrentItem(int currentItem) {
        putExtra(EXTRA_CURRENT_ITEM, currentItem);
        return this;
    }

    /** Shown while a photo loads, and in place of one that cannot be read. */
    public PhotoPreviewIntent setDefluatDrawble(int drawableRes) {
        putExtra(EXTRA_DEFAULT_DRAWABLE, drawableRes);
        return this;
    }

    public void launch() {
        mContext.startActivity(this);
    }
}
