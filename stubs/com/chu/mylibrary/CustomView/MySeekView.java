// Stand-in for an outside library's MySeekView: a slider with its word (android:text) and range
// (android:max). Every change of progress, setProgress's too, reaches the listener.
package com.chu.mylibrary.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MySeekView extends LinearLayout {
    public interface onItemChangListener {
        void result(int progress);
    }

    private final SeekBar seek;

    public MySeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.text});
        TextView word = new TextView(context);
        word.setText(a.getText(1));
        addView(word);
        seek = new SeekBar(context);
        seek.setMax(a.getInt(0, 100));
        addView(seek, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        a.recycle();
    }

    public void setProgress(int progress) {
        seek.setProgress(progress);
    }

    public void setOnItemChangeListener(onItemChangListener listener) {
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.result(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
