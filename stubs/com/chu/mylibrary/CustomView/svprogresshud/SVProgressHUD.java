// Stand-in for an outside library's SVProgressHUD: a spinner with a status over the screen.
package com.chu.mylibrary.CustomView.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {
    public enum SVProgressHUDMaskType {Black}

    private static LinearLayout hud;

    public static void showWithStatus(Context context, String status) {
        showWithStatus(context, status, SVProgressHUDMaskType.Black);
    }

    public static void showWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        dismiss();
        hud = new LinearLayout(context);
        hud.setOrientation(LinearLayout.VERTICAL);
        hud.setGravity(Gravity.CENTER);
        hud.setBackgroundColor(0x99000000);
        // The mask takes the touches meant for the screen below it.
        hud.setClickable(true);
        hud.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(status);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        hud.addView(text);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(hud,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static void dismiss() {
        if (hud != null && hud.getParent() != null) {
            ((ViewGroup) hud.getParent()).removeView(hud);
        }
        hud = null;
    }

    public static boolean isShowing(Context context) {
        return hud != null && hud.getContext() == context && hud.getParent() != null;
    }
}
