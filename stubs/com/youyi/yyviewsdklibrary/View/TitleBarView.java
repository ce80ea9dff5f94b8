// Stand-in for an outside library's TitleBarView: back button, title (android:title) and menu
// button (android:text).
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    public interface onItemClickListener {
        void onBackClick(android.view.View v);

        void onTitleClick(android.view.View v);

        void onMenuClick(android.view.View v);
    }

    private final Button back;
    private final TextView title;
    private final Button menu;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title, android.R.attr.text});
        back = new Button(context);
        back.setText("返回");
        addView(back);
        title = new TextView(context);
        title.setText(a.getText(0));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        menu = new Button(context);
        menu.setText(a.getText(1));
        addView(menu);
        a.recycle();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        back.setOnClickListener(listener::onBackClick);
        title.setOnClickListener(listener::onTitleClick);
        menu.setOnClickListener(listener::onMenuClick);
    }
}
