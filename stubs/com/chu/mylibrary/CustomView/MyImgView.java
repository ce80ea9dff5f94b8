// Stand-in for an outside library's MyImgView: a clickable swatch with its word (android:text).
package com.chu.mylibrary.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyImgView extends LinearLayout {
    public interface onItemClickListener {
        void result(android.view.View view);
    }

    private final ImageView img;

    public MyImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        TextView word = new TextView(context);
        word.setText(a.getText(1));
        addView(word, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        img = new ImageView(context);
        img.setImageDrawable(a.getDrawable(0));
        addView(img, 96, 48);
        a.recycle();
    }

    public void setmImgImg(Drawable drawable) {
        img.setImageDrawable(drawable);
    }

    public void setOnItemClickeListener(onItemClickListener listener) {
        setOnClickListener(listener::result);
    }
}
