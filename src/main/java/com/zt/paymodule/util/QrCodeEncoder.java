/*
 * Merges fixed hints with the caller's, asks QRCodeWriter for a BitMatrix of the given width and
 * height, and copies it pixel by pixel into an ARGB_8888 bitmap. The ISO-8859-1 charset turns text
 * from StringByteCodec.toText back into the same bytes.
 */
package com.zt.paymodule.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用 ZXing 把文本画成二维码位图（黑码白底，ISO-8859-1 字节模式）；编码失败返回 null。
 */
public class QrCodeEncoder {

    public static Bitmap encodeAsBitmap(String content, int width, int height, Map<EncodeHintType, Object> hints) {
        // The defaults are put first and the caller's hints after, so a caller's CHARACTER_SET or
        // MARGIN replaces them.
        Map<EncodeHintType, Object> all = new EnumMap<>(EncodeHintType.class);
        all.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        all.put(EncodeHintType.MARGIN, 1);
        if (hints != null) {
            all.putAll(hints);
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, all);
            // One int per pixel in row-major order: pixel (x, y) sits at y * width + x, so (2, 1)
            // in a 100-wide image is index 102.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }
}
