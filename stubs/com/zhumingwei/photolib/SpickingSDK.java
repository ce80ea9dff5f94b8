// Stand-in for an outside library's SpickingSDK: stitches pictures top to bottom into one bitmap.
package com.zhumingwei.photolib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class SpickingSDK {
    public interface OnResultListener {
        void onResult(boolean result, Object data);
    }

    /**
     * Answers on the caller's thread: the stitched Bitmap, as wide as the widest picture, or a
     * message naming the first picture that can't be read.
     */
    public static void spicking(Context context, List<String> paths, OnResultListener listener) {
        List<Bitmap> pictures = new ArrayList<>();
        int width = 0, height = 0;
        for (String path : paths) {
            Bitmap picture = BitmapFactory.decodeFile(path);
            if (picture == null) {
                listener.onResult(false, "无法读取图片：" + path);
                return;
            }
            pictures.add(picture);
            width = Math.max(width, picture.getWidth());
            height += picture.getHeight();
        }
        Bitmap stitched = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stitched);
        int top = 0;
        for (Bitmap picture : pictures) {
            canvas.drawBitmap(picture, 0, top, null);
            top += picture.getHeight();
        }
        listener.onResult(true, stitched);
    }
}
