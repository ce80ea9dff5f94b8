/*
 * Shows a stitched image loaded from the intent's "path" extra and lets the user re-stitch picked
 * images, rotate in 90-degree steps, share, or save to the gallery or as an in-app record. File
 * writes and record inserts run on BackgroundExecutor while a progress HUD shows, and
 * runOnUiThread then dismisses the HUD and reports the result. Three fields tie the actions
 * together: imgpath is the file that rotation re-reads, rotateAngle accumulates the turn count,
 * and isSaved decides whether a back press asks to save first.
 */
package com.selvobex.antiwatermarks.Page.Funct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chu.mylibrary.CustomView.svprogresshud.SVProgressHUD;
import com.chu.mylibrary.Utils01.TimeUtils;
import com.chu.mylibrary.tools.Pop_tools;
import com.selvobex.antiwatermarks.AntiWaterApplication;
import com.selvobex.antiwatermarks.Enity.ImgData;
import com.selvobex.antiwatermarks.Handle.HandleFunction01;
import com.selvobex.antiwatermarks.R;
import com.selvobex.antiwatermarks.Utils.BaseActivity;
import com.youyi.imgsdklibrary.PhotoSDK.YYImgSDK;
import com.youyi.imgsdklibrary.data.ImageBean;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhumingwei.photolib.SpickingSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class Pintu extends BaseActivity implements TitleBarView.onItemClickListener, View.OnClickListener {
    private ImageView mPintuContent;
    private Button mPintuRechoose, mPintuRoate, mPintuSave;
    private TitleBarView mPintuTitlebar;
    /**
     * Source file that each rotation decodes afresh; it starts as the intent extra and is replaced
     * by the temp01 file written after a successful stitch.
     */
    private String imgpath;
    /**
     * Running total in degrees, growing by 90 per press; nothing shown resets it, including
     * picking new images.
     */
    private int rotateAngle = 0;
    /**
     * Time of the last back press that passed the timeout check; starting at 0 means the first
     * press always passes it.
     */
    private long backPressedTime;
    private static final int EXIT_TIMEOUT = 2000;
    /**
     * Starts false, so leaving before any in-app save triggers the save prompt.
     */
    private boolean isSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.funct_pintu);
        // Must follow setContentView, since init looks up views from that layout.
        init();
    }

    public void init() {
        mPintuTitlebar = findViewById(R.id.pintu_titlebar);
        mPintuContent = findViewById(R.id.pintu_content);
        mPintuRechoose = findViewById(R.id.pintu_rechoose);
        mPintuRoate = findViewById(R.id.pintu_roate);
        mPintuSave = findViewById(R.id.pintu_save);
        mPintuTitlebar.setOnItemClickListener(this);
        imgpath = getIntent().getStringExtra("path");
        // A null or empty path leaves the ImageView as the layout defines it; an unreadable file
        // makes decodeFile return null, which clears the view.
        if (imgpath != null && imgpath.length() > 0) {
            mPintuContent.setImageBitmap(BitmapFactory.decodeFile(imgpath));
        }
        mPintuRechoose.setOnClickListener(this);
        mPintuRoate.setOnClickListener(this);
        mPintuSave.setOnClickListener(this);
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onMenuClick(View v) {
        // Share action: renders whatever the ImageView currently shows (so rotation is included),
        // writes it as temp/temp02 off the UI thread, then shares the returned path once the HUD
        // is gone.
        SVProgressHUD.showWithStatus(Pintu.this, "正在加载中...", SVProgressHUD.SVProgressHUDMaskType.Black);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String temp = AntiWaterApplication.getInstance().saveBitmpToAPPFile(HandleFunction01.convertImageViewToBitmap(mPintuContent), "temp", "temp02");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD.dismiss();
                        AntiWaterApplication.getInstance().Share_img(Pintu.this, temp);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pintu_rechoose://重新选择图片
                YYImgSDK.getInstance(this)
                        .chosePic("", false, 9, new YYImgSDK.OnPicListener() {
                            @Override
                            public void result(boolean result, String errormsg, List<ImageBean> data) {
                                // A failed or empty pick does nothing and shows no message.
                                if (result && data.size() > 0) {
                                    List<String> path = data.stream().map(v -> v.getImagePath()).collect(Collectors.toList());
                                    if (path.size() == 0) {
                                        ToastUtil.warning("没有选中图片");
                                        return;
                                    }
                                    // Cleared before stitching starts, so a later stitching
                                    // failure still leaves it false.
                                    isSaved = false;
                                    SpickingSDK.spicking(Pintu.this, path, new SpickingSDK.OnResultListener() {
                                        @Override
                                        public void onResult(boolean result, Object data) {
                                            if (result) {
                                                // The stitched bitmap is shown at once while it is
                                                // written out in the background; imgpath changes
                                                // only when that write returns, and later rotations
                                                // decode from it.
                                                BackgroundExecutor.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        imgpath = AntiWaterApplication.getInstance().saveBitmpToAPPFile((Bitmap) data, "temp", "temp01");
                                                    }
                                                });
                                                mPintuContent.setImageBitmap((Bitmap) data);
                                            } else {
                                                // The failure payload becomes the warning text;
                                                // string concatenation turns a null payload into
                                                // "null".
                                                ToastUtil.warning("" + data);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                break;
            case R.id.pintu_roate://旋转图片
                isSaved = false;
                rorate();
                break;
            case R.id.pintu_save://保存图片
                List<String> txt = new ArrayList<String>();
                txt.add("保存到本地");
                txt.add("保存到应用");
                // The handler dispatches on the chosen item's title, so the case labels below must
                // match the strings added to txt exactly.
                Pop_tools.showPopupMenu(Pintu.this, v, txt, new Pop_tools.Onpoptener() {
                    @Override
                    public void result(boolean b, MenuItem menuItem) {
                        if (b) {
                            switch (menuItem.getTitle().toString()) {
                                case "保存到本地":
                                    SVProgressHUD.showWithStatus(Pintu.this, "正在保存中");
                                    BackgroundExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Takes the bitmap from the view, so the gallery copy
                                            // matches what is on screen, rotation included.
                                            AntiWaterApplication.getInstance().noticSystem(HandleFunction01.convertImageViewToBitmap(mPintuContent));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Keeps the HUD up for a further 178 ms after the
                                                    // work finishes before dismissing it and showing the
                                                    // toast.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SVProgressHUD.dismiss();
                                                            isSaved = false;
                                                            ToastUtil.success("已保存到相册");
                                                        }
                                                    }, 178);
                                                }
                                            });
                                        }
                                    });
                                    break;
                                case "保存到应用":
                                    // The title dialog starts empty; whatever text is confirmed,
                                    // including an empty string, becomes the record's title.
                                    YYSDK.getInstance().showEdit(Pintu.this, "保存文件", "请输入文件标题", "", new OnInputConfirmListener() {
                                        @Override
                                        public void onConfirm(String text) {
                                            saveop(text);
                                            isSaved = false;
                                        }
                                    });
                                    break;
                            }
                        }
                    }
                });
                break;
        }
    }

    /**
     * Writes the displayed image to the "imgs" folder under a name made from the current
     * milliseconds, then stores an ImgData record with that path, the formatted time, type "拼接",
     * the title and an empty data01, all off the UI thread; only after the insert returns does the
     * UI show success.
     */
    private void saveop(String title) {
        //保存到应用
        SVProgressHUD.showWithStatus(Pintu.this, "正在保存中");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ImgData data = new ImgData();
                data.setPath02(AntiWaterApplication.getInstance().saveBitmpToAPPFile(HandleFunction01.convertImageViewToBitmap(mPintuContent), "imgs", System.currentTimeMillis() + ""));
                data.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                data.setType("拼接");
                data.setTitle(title);
                data.setData01("");
                AntiWaterApplication.getInstance().insertData(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs after the isSaved = false in the title dialog's onConfirm,
                        // because that line follows the call that starts this task. The final
                        // value is therefore true.
                        isSaved = true;
                        SVProgressHUD.dismiss();
                        ToastUtil.success("保存成功！");
                    }
                });
            }
        });
    }

    /**
     * Performs the same save as saveop but is reached from the back-press prompt; it does not
     * finish the activity, so with isSaved now true a later back press exits without asking.
     */
    private void saveop2(String title) {
        SVProgressHUD.showWithStatus(Pintu.this, "正在保存中");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ImgData data = new ImgData();
                data.setPath02(AntiWaterApplication.getInstance().saveBitmpToAPPFile(HandleFunction01.convertImageViewToBitmap(mPintuContent), "imgs", System.currentTimeMillis() + ""));
                data.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                data.setType("拼接");
                data.setTitle(title);
                data.setData01("");
                AntiWaterApplication.getInstance().insertData(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSaved = true;
                        SVProgressHUD.dismiss();
                        ToastUtil.success("保存成功！");
                    }
                });
            }
        });
    }

    private void rorate() {
        // Each press decodes the file at imgpath again, so turns don't stack on the displayed
        // bitmap. The angle used counts this press: presses use 90, 180, 270, then 360.
        Bitmap bitmap = rotateBitMap(BitmapFactory.decodeFile(imgpath), rotateAngle + 90);
        rotateAngle += 90;
        mPintuContent.setImageBitmap(bitmap);
    }

    /**
     * 图片旋转
     *
     * @param b      原图
     * @param rotate 旋转角度
     * @return 旋转后的图片
     */
    private Bitmap rotateBitMap(Bitmap b, int rotate) {
        // A null input, such as a failed decode, yields null, which rorate passes on and so clears
        // the ImageView.
        if (b != null) {
            int width = b.getWidth();
            int height = b.getHeight();
            Matrix matrix = new Matrix();
            // createBitmap maps the source through this matrix and sizes the result to the rotated
            // bounds, so a 400x300 image at 90 degrees comes out 300x400; the true argument
            // enables filtering.
            matrix.postRotate(rotate);
            return Bitmap.createBitmap(b, 0, 0, width, height, matrix,
                    true);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // More than 2000 ms since the last counted press: record this press and check the save
        // state. Within 2000 ms, for example presses at t and t+1500, the else branch exits
        // without any prompt.
        if (System.currentTimeMillis() - backPressedTime > EXIT_TIMEOUT) {
            backPressedTime = System.currentTimeMillis();
            // isSaved is true only after an in-app save has finished. Re-choosing images, rotating,
            // saving to the gallery or confirming a title sets it false, so the prompt shows unless
            // the shown image matches the last in-app save.
            if (!isSaved) {
                // Confirming asks for a title and saves via saveop2 while staying on this screen;
                // cancelling finishes without saving.
                YYSDK.getInstance().showSure(Pintu.this, "温馨提示", "是否保存此次编辑图片？", "取消", "确定", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        YYSDK.getInstance().showEdit(Pintu.this, "保存文件", "请输入文件标题", "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                saveop2(text);
                            }
                        });
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            } else {
                // Already saved: the first press leaves directly.
                super.onBackPressed();
            }
        } else
            super.onBackPressed();
    }
}
