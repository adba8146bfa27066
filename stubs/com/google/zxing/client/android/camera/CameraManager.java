// Stand-in for the camera behind the scanner (ZXing Android's CameraManager): one frame, decoded
// from the image file named by the system property camera.frame; null when unset or unreadable.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraManager {
    public CameraManager(Context context) {
    }

    public Bitmap takeFrame() {
        String path = System.getProperty("camera.frame");
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
