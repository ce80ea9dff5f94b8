/*
 * Produces the bitmaps the screens save: either a snapshot of an ImageView as drawn, or a copy of
 * a picture with the same WaterMarkBg tiling the preview uses, so the saved output matches what
 * was previewed.
 */
package com.selvobex.antiwatermarks.Handle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.selvobex.antiwatermarks.AntiWaterApplication;
import com.selvobex.antiwatermarks.CustomView.WaterMarkBg;

public class HandleFunction01 {

    /**
     * Draws the view as it is shown, foreground included, into a bitmap of its size.
     */
    public static Bitmap convertImageViewToBitmap(ImageView view) {
        // Before layout the view's size is 0, and createBitmap throws IllegalArgumentException for
        // that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Returns a copy of src with the watermark that WaterMarkBg previews drawn over it.
     */
    public static Bitmap addWatermark(Bitmap src, String label, int color, int degrees, int textSize) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        // Needs the application to be created already, because getInstance is passed as the
        // context.
        WaterMarkBg mark = new WaterMarkBg(AntiWaterApplication.getInstance(), label, degrees, textSize, color);
        mark.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        mark.draw(new Canvas(bitmap));
        return bitmap;
    }
}
