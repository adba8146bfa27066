/*
 * Grabs one camera frame when created, decodes it as a QR code with ZXing, hands the decoded text
 * back to the caller, and closes. The activity never shows a screen of its own, and every path
 * ends in finish().
 */
package com.nordaza.lib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordaza.Base.BaseActivity;
import com.nordaza.bluetooth.Constant;
import com.nordaza.utils.ToastUtil;

/**
 * Reads the lock's QR code from a camera frame. Success returns result code 10 with the text under
 * "unique key"; otherwise a toast and no result.
 */
public class CaptureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null frame leaves nothing to decode, so the toast and the early finish come before any
        // pixel work.
        Bitmap frame = new CameraManager(context).takeFrame();
        if (frame == null) {
            ToastUtil.showToast(context, "无法打开相机");
            finish();
            return;
        }
        // RGBLuminanceSource wants packed ARGB pixels in one int array of width times height
        // entries, read row by row with the width as stride; for example, 640x480 gives 307200
        // entries.
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels)))).getText();
            Intent intent = new Intent();
            intent.putExtra(Constant.UNIQUE_KEY, text);
            // The result code is 10, not RESULT_OK, so the caller must test for 10 before reading
            // UNIQUE_KEY.
            setResult(10, intent);
        } catch (ReaderException e) {
            // No result is set here, so the caller gets the default RESULT_CANCELED.
            ToastUtil.showToast(context, "未识别到二维码");
        }
        finish();
    }
}
