/*
 * Encodes the bitmap to PNG bytes in memory before recycling. Recycling when needRecycle is set
 * therefore cannot affect the returned bytes.
 */
package com.qh.qh2298seller.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns a scaled bitmap into the PNG bytes WeChat takes as a message thumbnail.
 */
public class WxThumbUtil {

    public static byte[] createThumbData(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
