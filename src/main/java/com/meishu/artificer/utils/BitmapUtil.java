/*
 * Decodes an image from a content Uri at reduced size by reading it twice: once for dimensions
 * only, then for pixels at a power-of-two sample size.
 */
package com.meishu.artificer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 读取 Uri 指向的图片，按 2 的倍数缩小到不超过给定宽高
     *
     * @return 图片，读不到时为 null
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels; the
            // stream is used up by that pass, which is why it is opened again below.
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Doubles until both reduced sizes fit. For a 4000x3000 image with limits 1080x1920,
            // 2000 is still too wide, so sample ends at 4 and the result is about 1000x750.
            while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
