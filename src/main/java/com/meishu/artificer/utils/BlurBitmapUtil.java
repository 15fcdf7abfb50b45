package com.meishu.artificer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Blurs images with RenderScript after shrinking them.
 */
public class BlurBitmapUtil {
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * Returns a blurred, scaled-down copy of the given bitmap.
     *
     * @param context 上下文
     * @param image   原图Bitmap
     * @param radius  模糊度
     * @return BlurBitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float radius) {
        // Each side is scaled to 40%: 1000x500 becomes 400x200, and the returned bitmap keeps this
        // reduced size.
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        image = Bitmap.createScaledBitmap(image, width, height, false);
        // The scaled bitmap is the blur input and this bitmap receives the output.
        Bitmap outputBitmap = Bitmap.createBitmap(image);

        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);
        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, image);
        Allocation allOut = Allocation.createFromBitmap(rs, outputBitmap);

        // Set the radius of the blur
        blurScript.setRadius(radius);
        // Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outputBitmap);

        // release the native RenderScript resources of this call
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;

    }
}
