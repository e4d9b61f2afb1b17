package com.vallator.mes.middleware.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.vallator.mes.middleware.model.bean.QrCodeEntity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Finds QR codes in a picture (ZXing).
 */
public class QRCodeUtil {

    /**
     * @return the text of the QR code in the picture, or null if there is none
     */
    public static String deCodeQR(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // Any decode failure becomes null, including ZXing's NotFoundException when no code is
            // present.
            return new QRCodeReader().decode(toBinaryBitmap(bitmap), hints()).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return every QR code found in the picture, or null if there is none
     */
    public static Result[] deCodeQRs(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            // The multi reader returns every code it finds in the picture. Not finding any, or any
            // other failure, gives null.
            return new QRCodeMultiReader().decodeMultiple(toBinaryBitmap(bitmap), hints());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the bounds (in picture pixels) and text of each code
     */
    public static List<QrCodeEntity> getQrCodeEntitys(Result[] results) {
        // Never null: no results give an empty list.
        List<QrCodeEntity> entities = new ArrayList<>();
        if (results == null) {
            return entities;
        }
        for (Result result : results) {
            float[] b = bounds(result);
            // Results without usable points are skipped, so the list can be shorter than the
            // array.
            if (b == null) {
                continue;
            }
            QrCodeEntity entity = new QrCodeEntity();
            entity.setxMin(b[0]);
            entity.setyMin(b[1]);
            entity.setxMax(b[2]);
            entity.setyMax(b[3]);
            entity.setText(result.getText());
            entities.add(entity);
        }
        return entities;
    }

    /**
     * @return a copy of the picture with a frame drawn around each code
     */
    public static Bitmap drawQrCode(Result[] results, Bitmap bitmap) {
        // Drawing goes on a mutable ARGB_8888 copy: the input is never drawn on, and Canvas needs
        // a mutable target.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Without results the copy comes back with no frames.
        if (results == null) {
            return copy;
        }
        Canvas canvas = new Canvas(copy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        // Frame width grows with the picture, with a minimum of 3 px: a 1200 px wide copy gets 8
        // px.
        paint.setStrokeWidth(Math.max(3, copy.getWidth() / 150f));
        for (Result result : results) {
            float[] b = bounds(result);
            if (b != null) {
                canvas.drawRect(b[0], b[1], b[2], b[3], paint);
            }
        }
        return copy;
    }

    /**
     * Bounds of a code from its finder points, widened by a quarter of its size on each side so
     * the frame surrounds the whole code, not only the centres of its corner squares.
     */
    private static float[] bounds(Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null || points.length == 0) {
            return null;
        }
        // The extremes start inverted so the first point sets all four.
        float xMin = Float.MAX_VALUE, yMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ResultPoint p : points) {
            if (p == null) {
                continue;
            }
            xMin = Math.min(xMin, p.getX());
            yMin = Math.min(yMin, p.getY());
            xMax = Math.max(xMax, p.getX());
            yMax = Math.max(yMax, p.getY());
        }
        // Example: finder centres spanning 100..300 in x give a pad of 50 and a frame from 50 to
        // 350.
        float padX = (xMax - xMin) / 4, padY = (yMax - yMin) / 4;
        return new float[]{xMin - padX, yMin - padY, xMax + padX, yMax + padY};
    }

    private static BinaryBitmap toBinaryBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel. getPixels fills them row by row as ARGB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource reduces the ARGB values to grey for the binariser.
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        return new BinaryBitmap(new HybridBinarizer(source));
    }

    private static Map<DecodeHintType, Object> hints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER trades speed for finding more codes. UTF-8 is used for codes that do not
        // declare their character set.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return hints;
    }
}
