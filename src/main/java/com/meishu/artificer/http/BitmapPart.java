/*
 * Wraps one bitmap as an upload part. It compresses the bitmap to JPEG bytes at quality 80 and
 * supplies a fixed form field name, file name and MIME type.
 */
package com.meishu.artificer.http;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapPart {
    private Bitmap bitmap;
    public BitmapPart(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public byte[] compressToBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }

    public String getFormName(){
        return "file";
    }

    public String getFileName(){
        return "test.jpg";
    }

    public String getMimeType(){
        return "image/jpeg";
    }
}
