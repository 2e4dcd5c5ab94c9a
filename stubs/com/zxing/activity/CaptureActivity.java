// Stands in for the bundled ZXing scanner activity (the phone camera's QR scanner). It decodes a
// QR code from an image file instead: AppState.appRootDir + "qrcode.png". On success it opens
// IPCamera_QR with "uid_result" set to the decoded text; an image without a code gives a toast.
// Either way it finishes.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.view.subview.add.IPCamera_QR;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    public static final String DEFAULT_IMAGE_NAME = "qrcode.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decodeFile(imagePath());
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "No QR code found", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, IPCamera_QR.class);
            intent.putExtra("uid_result", text);
            startActivity(intent);
        }
        finish();
    }

    private String imagePath() {
        String dir = AppState.appRootDir;
        if (dir == null) {
            dir = getFilesDir().getPath();
        }
        return new File(dir, DEFAULT_IMAGE_NAME).getPath();
    }

    /** The QR code's text, or null when the file is missing, unreadable or holds no code. */
    public static String decodeFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decodePixels(width, height, pixels);
    }

    /** Decodes ARGB pixels (row by row) with ZXing; null when there is no readable code. */
    public static String decodePixels(int width, int height, int[] pixels) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
