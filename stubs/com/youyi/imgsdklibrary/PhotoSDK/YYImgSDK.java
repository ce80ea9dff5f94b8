// Stand-in for an outside library's YYImgSDK: lets the user tick up to max pictures of the
// device's Pictures folder and answers them in pick order.
package com.youyi.imgsdklibrary.PhotoSDK;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.youyi.imgsdklibrary.data.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YYImgSDK {
    public interface OnPicListener {
        void result(boolean result, String errormsg, List<ImageBean> data);
    }

    private final Context context;

    private YYImgSDK(Context context) {
        this.context = context;
    }

    public static YYImgSDK getInstance(Context context) {
        return new YYImgSDK(context);
    }

    public void chosePic(String title, boolean camera, int max, OnPicListener listener) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        File[] pictures = files == null ? new File[0] : files;
        Arrays.sort(pictures);
        String[] names = new String[pictures.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = pictures[i].getName();
        }
        List<ImageBean> picked = new ArrayList<>();
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择图片（最多" + max + "张）")
                .setNegativeButton("取消", (d, which) -> listener.result(false, "取消选择", new ArrayList<>()))
                .setPositiveButton("确定", (d, which) -> listener.result(true, "", picked))
                .setMultiChoiceItems(names, null, (d, which, checked) -> {
                    String path = pictures[which].getAbsolutePath();
                    picked.removeIf(bean -> bean.getImagePath().equals(path));
                    if (checked && picked.size() < max) {
                        picked.add(new ImageBean(path));
                    } else if (checked) {
                        ((AlertDialog) d).getListView().setItemChecked(which, false);
                    }
                }).create();
        dialog.show();
    }
}
