package com.vallator.mes.middleware.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.vallator.common.view.util.LogUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code (ZXing) into an image view.
 */
public class ZxingQRCodeUtil {

    private static final int DEFAULT_SIZE = 600;

    /**
     * @param logo    picture put in the middle of the code, or null for none
     * @param content text of the code
     * @param color   ARGB colour of the dark modules
     */
    public static void createZxingqrCode(Bitmap logo, String content, ImageView imageView, int color) {
        int size = Math.max(imageView.getWidth(), imageView.getHeight());
        // Before layout the view measures 0, so the code is drawn 600 px square.
        if (size <= 0) {
            size = DEFAULT_SIZE;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Quiet zone of one module around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        // A logo hides part of the code: the highest error correction still reads it.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // One int per pixel: a 600 px code takes 360000.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Light modules are always white, whatever colour the dark ones take.
                    pixels[y * size + x] = matrix.get(x, y) ? color : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                // A bitmap created from pixels is immutable. The copy can be drawn on.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // The logo fills the centre fifth: a 600 px code gets a 120 px logo from 240 to
                // 360.
                int logoSize = size / 5;
                int left = (size - logoSize) / 2;
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
            }
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            LogUtil.e("QR code not made: " + e);
        }
    }
}
