// Stand-in for an outside library's Pop_tools: a popup menu of the given items.
package com.chu.mylibrary.tools;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

public class Pop_tools {
    public interface Onpoptener {
        void result(boolean chosen, MenuItem menuItem);
    }

    public static void showPopupMenu(Context context, View view, List<String> items, Onpoptener listener) {
        PopupMenu popup = new PopupMenu(context, view);
        for (String item : items) {
            popup.getMenu().add(item);
        }
        popup.setOnMenuItemClickListener(item -> {
            listener.result(true, item);
            return true;
        });
        popup.show();
    }
}
