// Stand-in for the SenseTime silent liveness SDK (com.sensetime.liveness.silent), which no registry serves: the
// holder of the last captured frame (JPEG bytes) and the face rectangle in it, filled by SilentLivenessActivity.
package com.sensetime.liveness.silent;

import android.graphics.Rect;

public class SilentLivenessImageHolder {

    private static byte[] sImageData;
    private static Rect sFaceRect;

    private SilentLivenessImageHolder() {
    }

    /** The last captured frame as JPEG bytes, or null before any capture. */
    public static synchronized byte[] getImageData() {
        return sImageData;
    }

    /** The face in the last captured frame, in its pixels, or null before any capture. */
    public static synchronized Rect getFaceRect() {
        return sFaceRect;
    }

    static synchronized void setResult(byte[] imageData, Rect faceRect) {
        sImageData = imageData;
        sFaceRect = faceRect;
    }
}
