/*
 * Scans one QR code per launch. onCreate asks a camera app to write a photo to PICTURE_PATH, and
 * onActivityResult decodes that file and returns the text. The two static decode methods do the
 * work: the path version scales the file down to a bounded bitmap, and the bitmap version reads
 * its pixels with ZXing, limited to QR codes. They can also be called without the activity.
 */
package com.norsavel.qcline.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.norsavel.qcline.utils.ConstantUtil;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：用相机拍下二维码，识别后以extra RESULT返回其文字(RESULT_OK)；未识别到则提示并取消
 */
public class CaptureActivity extends Activity {
    // 返回结果中二维码文字的键
    public static final String RESULT = "result";
    /**
     * The request code matched in onActivityResult; results with any other code are ignored and do
     * not finish the activity.
     */
    private static final int TAKE_PICTURE = 1;
    // 识别前把照片缩到长边不超过此值
    private static final int MAX_SIDE = 2048;
    // 拍照存放的文件
    public static final String PICTURE_PATH = ConstantUtil.PHOTO_PATH + "qrcode.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera was already started, so returning avoids a second capture and
        // deleting the photo it is writing.
        if (savedInstanceState != null) {
            return;
        }
        File picture = new File(PICTURE_PATH);
        // The directory must exist for the camera to write into it. Deleting the old photo keeps
        // an earlier scan from being decoded again if no new file is written.
        picture.getParentFile().mkdirs();
        picture.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 24, file URIs in intents are rejected, so a FileProvider content URI is passed
        // with write permission. getUriForFile needs a provider declared under this authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.norsavel.qcline.fileprovider", picture));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        }
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PICTURE) {
            return;
        }
        // On cancel no result is set, so the caller receives RESULT_CANCELED without a toast.
        if (resultCode == RESULT_OK) {
            String text = decode(PICTURE_PATH);
            if (text != null) {
                Intent result = new Intent();
                result.putExtra(RESULT, text);
                setResult(RESULT_OK, result);
            } else {
                // No result is set here either, so the caller also sees RESULT_CANCELED.
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    /**
     * 识别图片文件中的二维码，返回其文字；文件不可读或没有二维码时返回null
     */
    public static String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels. For an
        // unreadable file both are -1, so the loop below never runs and the second decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. A 4000×3000 photo gives 4000/1 >
        // 2048, so the size becomes 2; then 4000/2 = 2000 fits, and a 2000×1500 bitmap is decoded.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : decode(bitmap);
    }

    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, so width × height entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, restricting formats to QR_CODE skips other
        // readers, and text bytes are read as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binary, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }
}
