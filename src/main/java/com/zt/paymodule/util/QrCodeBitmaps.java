/*
 * Turns an encoded payload into a QR bitmap. StringByteCodec first decodes the payload to bytes
 * and text, then QrCodeEncoder draws that text at the dp size converted to pixels. Null comes back
 * when no text could be produced.
 */
package com.zt.paymodule.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.zt.publicmodule.core.util.ScreenUtil;

import java.io.UnsupportedEncodingException;

public class QrCodeBitmaps {

  public static Bitmap createQrBitmap(Context context, String content, int widthDp, int heightDp) {

    String imageContent = decodeString(content);
    if (imageContent != null) {
      return QrCodeEncoder.encodeAsBitmap(imageContent, ScreenUtil.dpToPx(context, widthDp), ScreenUtil.dpToPx(context, heightDp), null);
    }
    return null;
  }

  /**
   * Because the return sits in finally, the method yields newStr, which is null if toText threw,
   * and any exception thrown there is discarded.
   */
  private static String decodeString(final String payload) {
    String newStr = null;
    byte[] deBytes = StringByteCodec.decode(payload);
    try {
      try {
        newStr = StringByteCodec.toText(deBytes);
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    } finally {
      return newStr;
    }
  }
}
