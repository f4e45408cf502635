package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

// Stand-in for the WeChat SDK's WXImageObject: a shared image, held as its compressed bytes.
public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        imageData = output.toByteArray();
    }
}
