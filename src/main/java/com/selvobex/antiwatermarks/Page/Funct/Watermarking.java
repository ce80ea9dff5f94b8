/*
 * Lets the user lay a repeated text label over a picture, adjust its angle, size, colour and
 * opacity, and then export the result. The label, angle, size, colour string and alpha are held in
 * fields. Each control listener updates its field, rebuilds newColor from the colour's RGB and the
 * alpha field, and installs a fresh WaterMarkBg as the image view's foreground. The share and save
 * menu actions run HandleFunction01.addWatermark on a background executor with those same fields,
 * then return to the UI thread to dismiss the progress HUD. Saving into the app records an ImgData
 * row and sets isSaved, which onBackPressed checks before leaving.
 */
package com.selvobex.antiwatermarks.Page.Funct;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chu.mylibrary.CustomView.MyImgView;
import com.chu.mylibrary.CustomView.MySeekView;
import com.chu.mylibrary.CustomView.svprogresshud.SVProgressHUD;
import com.chu.mylibrary.Utils01.TimeUtils;
import com.chu.mylibrary.tools.Pop_tools;
import com.selvobex.antiwatermarks.AntiWaterApplication;
import com.selvobex.antiwatermarks.CustomView.WaterMarkBg;
import com.selvobex.antiwatermarks.Enity.ImgData;
import com.selvobex.antiwatermarks.Handle.HandleFunction01;
import com.selvobex.antiwatermarks.R;
import com.selvobex.antiwatermarks.Utils.BaseActivity;
import com.youyi.imgsdklibrary.PhotoSDK.YYImgSDK;
import com.youyi.imgsdklibrary.data.ImageBean;
import com.youyi.yycolorpickerlibrary.Core.YYColorPickerSDK;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnInputConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyEditView;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen that previews a text watermark over an image and saves or shares a copy rendered by
 * HandleFunction01.addWatermark from the original file. Every control change rebuilds the
 * WaterMarkBg foreground from the current fields.
 */
public class Watermarking extends BaseActivity implements TitleBarView.onItemClickListener {

    /**
     * Back and menu taps on this title bar reach this activity through onBackClick and
     * onMenuClick.
     */
    private TitleBarView mWatermarkingTitlebar;
    private ImageView mWatermarkingContent;
    /**
     * Angle slider: its progress minus 90 becomes degress, so the value 90 that init sets gives an
     * unrotated label.
     */
    private MySeekView mWatermarkingAngle;
    private MySeekView mWatermarkingFontsize;
    /**
     * Transparency slider: its progress is subtracted from 255 to give alpha.
     */
    private MySeekView mWatermarkingTransparency;
    private MyImgView mWatermarkingFontcolor;
    private MyEditView mWatermarkingInput;
    /**
     * Default label, used by the preview and by saved images; the text listener restores it
     * whenever the input is cleared.
     */
    private String labels = "防盗水印";
    /**
     * Rotation passed to both WaterMarkBg and addWatermark; it stays 0 until the angle slider
     * reports a value.
     */
    private int degress = 0;
    /**
     * Colour string from the picker. Recomputed colours take only its red, green and blue
     * channels, because opacity comes from alpha.
     */
    private String fontcolor = "#50AEAEAE";
    /**
     * Raw font slider value; 15 is added to it before it reaches either renderer.
     */
    private int fonsize = 0;
    private int alpha = 255;
    /**
     * ARGB colour handed to the savers. The initializer keeps the alpha byte of fontcolor, while
     * every listener replaces that byte with the alpha field; for example, alpha 255 with
     * #50AEAEAE gives 0xFFAEAEAE.
     */
    private int newColor = Color.parseColor(fontcolor);

    /**
     * False means the current image has unsaved edits, and onBackPressed then offers to save.
     * Saving sets it true, and any later edit or switching the picture sets it back to false.
     */
    private boolean isSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.funct_watermarking);
        // Lets the layout shrink when the soft keyboard opens, so the keyboard does not cover it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        init();
    }

    /**
     * Must run after setContentView, since each lookup depends on the funct_watermarking layout.
     * getdata needs the image view, so it runs after the lookups.
     */
    public void init() {
        mWatermarkingTitlebar = findViewById(R.id.watermarking_titlebar);
        mWatermarkingContent = findViewById(R.id.watermarking_content);

        mWatermarkingFontcolor = findViewById(R.id.watermarking_fontcolor);
        mWatermarkingInput = findViewById(R.id.watermarking_input);
        mWatermarkingAngle = findViewById(R.id.watermarking_angle);

        mWatermarkingFontsize = findViewById(R.id.watermarking_fontsize);
        mWatermarkingTransparency = findViewById(R.id.watermarking_transparency);

        mWatermarkingTitlebar.setOnItemClickListener(this);

        // Loads the image and the first overlay before any listener is attached.
        getdata();

        setlistner();

        // Puts the angle slider at the value that maps to degress 0. It runs after setlistner, so
        // any change callback from the slider already finds a listener.
        mWatermarkingAngle.setProgress(90);
    }

    /**
     * Every listener follows the same recipe: store its value, clear isSaved, rebuild newColor
     * from fontcolor's RGB and the current alpha, and replace the foreground. This keeps the
     * preview in step with what a save would render.
     */
    private void setlistner() {
        mWatermarkingFontcolor.setOnItemClickeListener(new MyImgView.onItemClickListener() {
            @Override
            public void result(View view) {
                // Opens the picker with red preselected. The chosen string replaces fontcolor, so
                // later slider changes reuse its RGB.
                YYColorPickerSDK.getInstance().choseColor(Watermarking.this, Color.RED, true, new YYColorPickerSDK.OnColorListener() {
                    @Override
                    public void result(int i, String color) {
                        fontcolor = color;
                        isSaved = false;
                        newColor = Color.argb(alpha, Color.red(Color.parseColor(fontcolor)), Color.green(Color.parseColor(fontcolor)), Color.blue(Color.parseColor(fontcolor)));
                        // The swatch shows the parsed colour string, including any alpha it
                        // carries, rather than the alpha-adjusted newColor.
                        mWatermarkingFontcolor.setmImgImg(new ColorDrawable(Color.parseColor(fontcolor)));
                        mWatermarkingContent.setForeground(new WaterMarkBg(Watermarking.this, labels, degress, fonsize + 15, newColor));
                    }
                });
            }
        });

        mWatermarkingAngle.setOnItemChangeListener(new MySeekView.onItemChangListener() {
            @Override
            public void result(int progress) {
                // Progress 90 gives 0 degrees, 30 gives -60 and 150 gives 60.
                degress = progress - 90;
                isSaved = false;
                int r = Color.red(Color.parseColor(fontcolor));
                int g = Color.green(Color.parseColor(fontcolor));
                int b = Color.blue(Color.parseColor(fontcolor));
                newColor = Color.argb(alpha, r, g, b);
                mWatermarkingContent.setForeground(new WaterMarkBg(Watermarking.this, labels, degress, fonsize + 15, newColor));
            }
        });

        mWatermarkingFontsize.setOnItemChangeListener(new MySeekView.onItemChangListener() {
            @Override
            public void result(int progress) {
                // The rendered text size is always fonsize + 15, so slider 0 gives 15 and slider
                // 20 gives 35. The same offset is passed to HandleFunction01.addWatermark when saving,
                // so the saved image matches the preview.
                fonsize = progress;
                isSaved = false;
                int r = Color.red(Color.parseColor(fontcolor));
                int g = Color.green(Color.parseColor(fontcolor));
                int b = Color.blue(Color.parseColor(fontcolor));
                newColor = Color.argb(alpha, r, g, b);
                mWatermarkingContent.setForeground(new WaterMarkBg(Watermarking.this, labels, degress, progress + 15, newColor));
            }
        });

        mWatermarkingTransparency.setOnItemChangeListener(new MySeekView.onItemChangListener() {
            @Override
            public void result(int progress) {
                // Higher progress gives a more see-through label: progress 0 keeps alpha 255, and
                // progress 100 gives 155.
                alpha = 255 - progress;
                isSaved = false;
                int r = Color.red(Color.parseColor(fontcolor));
                int g = Color.green(Color.parseColor(fontcolor));
                int b = Color.blue(Color.parseColor(fontcolor));
                newColor = Color.argb(alpha, r, g, b);
                mWatermarkingContent.setForeground(new WaterMarkBg(Watermarking.this, labels, degress, fonsize + 15, newColor));
            }
        });

        // The text is set before the listener is attached, so filling in the initial text does not
        // clear isSaved.
        mWatermarkingInput.setText(labels);
        mWatermarkingInput.setOnTextChangeListener(new MyEditView.OnTextChangeListener() {
            @Override
            public void change(String text) {
                labels = text;
                isSaved = false;
                // A cleared box falls back to the default label, so the renderers never receive an
                // empty string.
                if (text.equals("")) labels = "防盗水印";
                int r = Color.red(Color.parseColor(fontcolor));
                int g = Color.green(Color.parseColor(fontcolor));
                int b = Color.blue(Color.parseColor(fontcolor));
                newColor = Color.argb(alpha, r, g, b);
                mWatermarkingContent.setForeground(new WaterMarkBg(Watermarking.this, labels, degress, fonsize + 15, newColor));
            }

            @Override
            public void onclick(String str) {

            }
        });
    }

    /**
     * Path of the image being edited. The share and save menu actions decode this file again
     * rather than reading the preview bitmap.
     */
    private String path;

    /**
     * Reads the "path" extra. If it is null or empty, the image view stays blank and no overlay is
     * installed until a control listener fires.
     */
    private void getdata() {
        path = getIntent().getStringExtra("path");
        if (path != null && path.length() != 0) {
            int r = Color.red(Color.parseColor(fontcolor));
            int g = Color.green(Color.parseColor(fontcolor));
            int b = Color.blue(Color.parseColor(fontcolor));
            mWatermarkingContent.setImageBitmap(BitmapFactory.decodeFile(path));
            mWatermarkingContent.setForeground(new WaterMarkBg(this, labels, degress, fonsize + 15, Color.argb(alpha, r, g, b)));
        }
    }

    @Override
    public void onTitleClick(View view) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Builds a four-item popup: share, save to the gallery, save into the app, and switch picture.
     * The switch matches items by their title strings, so the list entries and the case labels
     * must stay identical.
     */
    @Override
    public void onMenuClick(View view) {
        List<String> list = new ArrayList<>();
        list.add("分享");
        list.add("保存到本地");
        list.add("保存到应用");
        list.add("切换图片");
        Pop_tools.showPopupMenu(Watermarking.this, view, list, new Pop_tools.Onpoptener() {
            @Override
            public void result(boolean result, MenuItem item) {
                if (result) {
                    switch (item.getTitle().toString()) {
                        case "切换图片":
                            // Picks a single image. Only the bitmap and path change; the overlay
                            // and its settings are kept.
                            YYImgSDK.getInstance(Watermarking.this).chosePic("", false, 1, new YYImgSDK.OnPicListener() {
                                @Override
                                public void result(boolean result, String errormsg, List<ImageBean> data) {
                                    if (result) {
                                        // An empty selection keeps the current image and the
                                        // current isSaved value.
                                        if (data.size() == 0) return;
                                        isSaved = false;
                                        path = data.get(0).getImagePath();
                                        mWatermarkingContent.setImageBitmap(BitmapFactory.decodeFile(path));
                                    }
                                }
                            });
                            break;
                        case "保存到应用":
                            // A title is requested first, and saveop runs only on confirm.
                            YYSDK.getInstance().showEdit(Watermarking.this, "保存文件", "请输入文件标题", "", new OnInputConfirmListener() {
                                @Override
                                public void onConfirm(String text) {
                                    saveop(text);
                                }
                            });
                            break;
                        case "保存到本地":
                            // Rendering and writing run off the UI thread. This path does not set
                            // isSaved, so a later back press still offers to save.
                            SVProgressHUD.showWithStatus(Watermarking.this, "正在保存中");
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Builds the watermarked bitmap from the file at path with the
                                    // same +15 size offset as the preview, then passes it to
                                    // noticSystem.
                                    AntiWaterApplication.getInstance().noticSystem(HandleFunction01.addWatermark(BitmapFactory.decodeFile(path), labels, newColor, degress, fonsize + 15));
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Created on the UI thread, so the delayed dismissal
                                            // runs on the main looper 178 ms after the work
                                            // completes.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SVProgressHUD.dismiss();
                                                    ToastUtil.success("已保存到相册");
                                                }
                                            }, 178);

                                        }
                                    });

                                }
                            });

                            break;
                        case "分享":
                            SVProgressHUD.showWithStatus(Watermarking.this, "正在处理中");
                            mWatermarkingContent.setDrawingCacheEnabled(true);
                            mWatermarkingContent.buildDrawingCache();
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("测试", "测试在此1");
                                    // Every share uses the same fixed folder and name, "temp". The
                                    // returned path is handed to Share_img on the UI thread once
                                    // the HUD is dismissed.
                                    String temp = AntiWaterApplication.getInstance().saveBitmpToAPPFile(HandleFunction01.addWatermark(BitmapFactory.decodeFile(path), labels, newColor, degress, fonsize + 15), "temp", "temp");
                                    Log.d("测试", "测试在此2");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SVProgressHUD.dismiss();
                                            AntiWaterApplication.getInstance().Share_img(Watermarking.this, temp);
                                        }
                                    });

                                }
                            });


                            break;
                    }
                }
            }
        });

    }

    /**
     * Renders the watermark from the original file, stores it under "imgs", and inserts an ImgData
     * record carrying the user's title, the current time and the type string.
     */
    private void saveop(String title) {
        SVProgressHUD.showWithStatus(Watermarking.this, "正在保存中");
        mWatermarkingContent.setDrawingCacheEnabled(true);
        mWatermarkingContent.buildDrawingCache();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ImgData imgData = new ImgData();
                // Using the current milliseconds as the file name means two saves made in
                // different milliseconds get different names.
                imgData.setPath02(AntiWaterApplication.getInstance().saveBitmpToAPPFile(HandleFunction01.addWatermark(BitmapFactory.decodeFile(path), labels, newColor, degress, fonsize + 15), "imgs", "" + System.currentTimeMillis()));
                imgData.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                imgData.setType("水印");
                imgData.setTitle(title);
                imgData.setData01("");
                AntiWaterApplication.getInstance().insertData(imgData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread only after insertData returns, so a later back
                        // press exits without prompting.
                        isSaved = true;
                        SVProgressHUD.dismiss();
                        ToastUtil.success("保存成功！");
                    }
                });
            }
        });
    }

    /**
     * Called only from the back-press prompt. Unlike saveop, it captures the image view through
     * convertImageViewToBitmap, and it finishes the activity once the record is stored.
     */
    private void saveop2(String title) {
        SVProgressHUD.showWithStatus(Watermarking.this, "正在保存中");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ImgData imgData = new ImgData();
                imgData.setPath02(AntiWaterApplication.getInstance().saveBitmpToAPPFile(HandleFunction01.convertImageViewToBitmap(mWatermarkingContent), "imgs", "" + System.currentTimeMillis()));
                imgData.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                imgData.setType("水印");
                imgData.setTitle(title);
                imgData.setData01("");
                AntiWaterApplication.getInstance().insertData(imgData);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isSaved = true;
                        SVProgressHUD.dismiss();
                        finish();
                        ToastUtil.success("保存成功！");
                    }
                });
            }
        });
    }

    /**
     * Time of the last back press that went through the HUD and save checks.
     */
    private long backPressedTime;

    /**
     * Milliseconds within which a second back press skips those checks.
     */
    private static final int EXIT_TIMEOUT = 2000;

    /**
     * A press more than 2000 ms after the previous handled one does one of three things: dismisses
     * a showing HUD, offers to save when isSaved is false, or otherwise leaves normally. A press
     * within 2000 ms goes straight to the default handling. For example, with presses at 0 ms and
     * 1500 ms, the second one leaves even when edits are unsaved.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - backPressedTime) > EXIT_TIMEOUT) {
            backPressedTime = System.currentTimeMillis();
            if (SVProgressHUD.isShowing(Watermarking.this)) {
                SVProgressHUD.dismiss();
            } else {
                if (!isSaved) {
                    // Confirm leads to a title prompt and then saveop2, which finishes the
                    // activity on success; cancel leaves without saving.
                    YYSDK.getInstance().showSure(Watermarking.this, "温馨提示", "是否保存此次编辑图片？", "取消", "确定", true, true, new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            YYSDK.getInstance().showEdit(Watermarking.this, "保存文件", "请输入文件标题", "", new OnInputConfirmListener() {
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
                    super.onBackPressed();
                }

            }
        } else {
            super.onBackPressed();
        }

    }
}
