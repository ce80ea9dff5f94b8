// Stand-in for an outside library's YYSDK: an input dialog and a confirm dialog.
package com.youyi.yyviewsdklibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;

public class YYSDK {
    public static YYSDK getInstance() {
        return new YYSDK();
    }

    public void showEdit(Context context, String title, String hint, String text, OnInputConfirmListener listener) {
        EditText input = new EditText(context);
        input.setHint(hint);
        input.setText(text);
        new AlertDialog.Builder(context).setTitle(title).setView(input).setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> listener.onConfirm(input.getText().toString())).show();
    }

    public void showSure(Context context, String title, String message, String cancel, String confirm, boolean cancelable,
                         boolean autoDismiss, OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(cancelable)
                .setNegativeButton(cancel, (dialog, which) -> cancelListener.onCancel())
                .setPositiveButton(confirm, (dialog, which) -> confirmListener.onConfirm()).show();
    }
}
