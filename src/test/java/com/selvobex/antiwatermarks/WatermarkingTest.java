/*
 * Drives the Watermarking screen under Robolectric with native graphics on a fresh 200x150 white
 * picture. The preview is the content view's foreground drawable, and it is rebuilt whenever the
 * label, a slider or the colour changes. Saved and shared files are compared pixel for pixel with
 * HandleFunction01.addWatermark output for the values the sliders map to. Menus, pickers and
 * dialogs are answered through the Screens helpers, and background saves are waited for with
 * await.
 */
package com.selvobex.antiwatermarks;

import static com.selvobex.antiwatermarks.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.chu.mylibrary.CustomView.MySeekView;
import com.chu.mylibrary.CustomView.svprogresshud.SVProgressHUD;
import com.selvobex.antiwatermarks.CustomView.WaterMarkBg;
import com.selvobex.antiwatermarks.Handle.HandleFunction01;
import com.selvobex.antiwatermarks.Page.Funct.Watermarking;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkingTest {
    /**
     * The colour the screen's default watermark is expected to use, fully opaque.
     */
    private static final int GREY = Color.rgb(0xAE, 0xAE, 0xAE);
    private Watermarking watermarking;
    private File original;

    private ImageView content() {
        return watermarking.findViewById(R.id.watermarking_content);
    }

    private void start() throws Exception {
        // Every start writes a.png again and opens the screen on it.
        original = picture("a.png", 200, 150, Color.WHITE);
        watermarking = Robolectric.buildActivity(Watermarking.class, open(original)).setup().get();
    }

    /**
     * The title bar's third child opens the popup menu, then the named item is chosen.
     */
    private void menu(String item) {
        ((ViewGroup) watermarking.findViewById(R.id.watermarking_titlebar)).getChildAt(2).performClick();
        popup(item);
    }

    /**
     * MySeekView passes setProgress changes on to its listener, so this acts like a drag.
     */
    private void slide(int id, int progress) {
        ((MySeekView) watermarking.findViewById(id)).setProgress(progress);
    }

    private Bitmap rendered(int color, int degrees, int textSize) {
        // Decodes the original afresh and watermarks it with the default label, giving the
        // expected saved picture.
        return HandleFunction01.addWatermark(BitmapFactory.decodeFile(original.getPath()), "防盗水印", color, degrees, textSize);
    }

    private static Bitmap draw(Drawable drawable) {
        // Drawn at the picture's own size, so two drawables compare pixel by pixel.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 200, 150);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void opensWithOrWithoutPath() throws Exception {
        start();
        assertEquals(200, shown(content()).getWidth());
        // The watermark sits in the foreground, while the shown bitmap stays the plain 200-wide
        // picture.
        Bitmap preview = draw(content().getForeground());
        // Defaults: label 防盗水印, 0 degrees, 15 sp, GREY.
        assertTrue(preview.sameAs(draw(new WaterMarkBg(watermarking, "防盗水印", 0, 15, GREY))));
        assertFalse(preview.sameAs(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));
        watermarking = Robolectric.buildActivity(Watermarking.class, new Intent()).setup().get();
        assertNull(content().getDrawable());
    }

    @Test
    public void eachControlRebuildsThePreview() throws Exception {
        start();
        EditText input = watermarking.findViewById(R.id.watermarking_input);
        input.setText("版权所有");
        assertFalse(draw(content().getForeground()).sameAs(draw(new WaterMarkBg(watermarking, "防盗水印", 0, 15, GREY))));
        // Empty text falls back to the default label.
        input.setText("");
        assertTrue(draw(content().getForeground()).sameAs(draw(new WaterMarkBg(watermarking, "防盗水印", 0, 15, GREY))));
        for (int id : new int[]{R.id.watermarking_angle, R.id.watermarking_fontsize, R.id.watermarking_transparency}) {
            Drawable before = content().getForeground();
            slide(id, 30);
            // Each slider installs a new drawable rather than changing the old one.
            assertNotSame(before, content().getForeground());
        }
        watermarking.findViewById(R.id.watermarking_fontcolor).performClick();
        shadowOf(dialog()).clickOnItem(5);
        // After each slider was set to 30 in the loop, angle 30 gives −60 degrees, size 30 gives
        // 45 sp, transparency 30 gives alpha 225, and colour item 5 gives blue. So degrees =
        // progress − 90, size = progress + 15 and alpha = 255 − progress.
        assertTrue(draw(content().getForeground()).sameAs(draw(new WaterMarkBg(watermarking, "防盗水印", -60, 45, Color.argb(225, 0, 0, 255)))));
    }

    @Test
    public void sharesTheRenderedCopyWithTheSlidersMapped() throws Exception {
        start();
        // By the same mapping, 150 gives 60 degrees, 20 gives 35 sp and 55 gives alpha 200.
        slide(R.id.watermarking_angle, 150);
        slide(R.id.watermarking_fontsize, 20);
        slide(R.id.watermarking_transparency, 55);
        menu("分享");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap shared = BitmapFactory.decodeStream(watermarking.getContentResolver().openInputStream(stream));
        assertTrue(shared.sameAs(BitmapFactory.decodeFile(watermarking.getFilesDir() + "/temp/temp.png")));
        // The shared copy, temp/temp.png, matches a render at 60 degrees but not at 0, so the
        // angle reaches the saved copy and not only the preview.
        assertTrue(shared.sameAs(rendered(Color.argb(200, 0xAE, 0xAE, 0xAE), 60, 35)));
        assertFalse(shared.sameAs(rendered(Color.argb(200, 0xAE, 0xAE, 0xAE), 0, 35)));
    }

    @Test
    public void savesTheRenderedCopyToGallery() throws Exception {
        start();
        menu("保存到本地");
        await(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        String scanned = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The gallery file equals the watermarked original at its own 200x150 size, not a snapshot
        // of the view.
        assertTrue(BitmapFactory.decodeFile(scanned).sameAs(rendered(GREY, 0, 15)));
    }

    @Test
    public void savesToAppInThePickedColourThenBackLeaves() throws Exception {
        start();
        slide(R.id.watermarking_transparency, 55);
        watermarking.findViewById(R.id.watermarking_fontcolor).performClick();
        shadowOf(dialog()).clickOnItem(5);
        // The swatch shows the picked colour opaque, while the watermark takes its alpha from the
        // transparency slider.
        assertEquals(Color.BLUE, ((ColorDrawable) ((ImageView) ((ViewGroup) watermarking.findViewById(R.id.watermarking_fontcolor)).getChildAt(1)).getDrawable()).getColor());
        menu("保存到应用");
        title("水印图");
        await(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("水印图;", saved("水印"));
        // Only one file is expected in imgs, so files[0] is the saved one.
        File[] files = new File(watermarking.getFilesDir(), "imgs").listFiles();
        assertTrue(BitmapFactory.decodeFile(files[0].getPath()).sameAs(rendered(Color.argb(200, 0, 0, 255), 0, 15)));
        watermarking.onBackPressed();
        assertTrue(watermarking.isFinishing());
    }

    @Test
    public void switchesPicture() throws Exception {
        start();
        picture("b.png", 20, 10, Color.BLUE);
        menu("切换图片");
        // Confirming with nothing ticked keeps the current picture.
        pick();
        assertEquals(200, shown(content()).getWidth());
        menu("切换图片");
        // Ticking the second listed picture (b) shows it in place of a.
        pick(1);
        assertEquals(Color.BLUE, shown(content()).getPixel(5, 5));
    }

    @Test
    public void backDismissesProgressOrOffersToSave() throws Exception {
        start();
        menu("保存到本地");
        watermarking.onBackPressed();
        // Back during the gallery save removes the progress view and stays on the screen.
        assertFalse(SVProgressHUD.isShowing(watermarking) || watermarking.isFinishing());

        start();
        watermarking.onBackPressed();
        // The negative answer leaves without saving.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(watermarking.isFinishing());

        start();
        watermarking.onBackPressed();
        // The positive answer asks for a title, saves a 水印 row, and then finishes the screen
        // itself, which is why the test waits on isFinishing.
        press(AlertDialog.BUTTON_POSITIVE);
        title("离开前");
        await(() -> watermarking.isFinishing());
        assertEquals("离开前;", saved("水印"));
    }
}
