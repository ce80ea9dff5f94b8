// Stand-in for an outside library's YYColorPickerSDK: lets the user pick one colour of a palette.
package com.youyi.yycolorpickerlibrary.Core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;

public class YYColorPickerSDK {
    public interface OnColorListener {
        void result(int color, String colorText);
    }

    private static final String[] NAMES = {"红", "橙", "黄", "绿", "青", "蓝", "紫", "黑", "灰", "白"};
    private static final int[] COLORS = {Color.RED, 0xFFFF8800, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.BLACK, Color.GRAY, Color.WHITE};

    public static YYColorPickerSDK getInstance() {
        return new YYColorPickerSDK();
    }

    public void choseColor(Context context, int initial, boolean alpha, OnColorListener listener) {
        int checked = -1;
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == initial) checked = i;
        }
        new AlertDialog.Builder(context).setTitle("选择颜色").setSingleChoiceItems(NAMES, checked, (dialog, which) -> {
            dialog.dismiss();
            listener.result(COLORS[which], String.format("#%08X", COLORS[which]));
        }).show();
    }
}
