/*
 * A Drawable used both as a view's foreground and on a bitmap's canvas. The paint is set once in
 * the constructor, and every draw call lays the rows of labels out afresh for the current bounds.
 */
package com.selvobex.antiwatermarks.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Draws the label tiled over its bounds, turned by degrees around their centre, at the text size
 * (in sp) and colour given.
 */
public class WaterMarkBg extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String label;
    private final int degrees;

    public WaterMarkBg(Context context, String label, int degrees, int textSize, int color) {
        this.label = label;
        this.degrees = degrees;
        paint.setColor(color);
        // The size is given in sp and turned into pixels by the display metrics, so at a text
        // scale of 2 a size of 15 gives 30 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The tiles cover the bounds' diagonal, so no corner is left bare once they are turned.
        float diagonal = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        float stepX = paint.measureText(label) + paint.getTextSize() * 2;
        float stepY = paint.getTextSize() * 3;
        canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
        canvas.rotate(degrees);
        // For bounds of 200x150 the half-diagonal is 125, so the grid spans −125 to 125 both ways
        // around the centre. Rows run one step further because y is the text baseline and each
        // label is drawn above it.
        for (float y = -diagonal; y < diagonal + stepY; y += stepY) {
            for (float x = -diagonal; x < diagonal; x += stepX) {
                canvas.drawText(label, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
