/*
 * Drives the Pintu screen end to end under Robolectric with native graphics, so real pixels can be
 * compared. Each test writes solid-colour PNGs through Screens.picture and starts the activity
 * with or without a "path" extra. It then presses buttons and answers popups and dialogs through
 * the Screens helpers. Background work is waited for with await, which also runs whatever that
 * work posts to the main looper. Results are read from the shown bitmap, toasts, the scanned
 * gallery path, the started chooser and the ImgData rows.
 */
package com.selvobex.antiwatermarks;

import static com.selvobex.antiwatermarks.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvobex.antiwatermarks.Page.Funct.Pintu;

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
public class PintuTest {
    /**
     * Replaced by every start, so one test can open the screen several times; lookups always reach
     * the latest activity.
     */
    private Pintu pintu;

    private ImageView content() {
        return pintu.findViewById(R.id.pintu_content);
    }

    /**
     * Reads a private field of the current activity, which needs setAccessible(true) first. A
     * failed access becomes an AssertionError so that a lambda handed to await needs no checked
     * exception.
     */
    private Object get(java.lang.reflect.Field field) {
        try {
            return field.get(pintu);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private void start(Intent intent) {
        // setup takes the activity through create, start and resume, so its views exist before get
        // returns.
        pintu = Robolectric.buildActivity(Pintu.class, intent).setup().get();
    }

    @Test
    public void opensWithOrWithoutPath() throws Exception {
        // A 40x30 red picture, so any pixel inside it is red.
        start(open(picture("a.png", 40, 30, Color.RED)));
        assertEquals(Color.RED, shown(content()).getPixel(5, 5));
        // Without the extra the view shows nothing.
        start(new Intent());
        assertNull(content().getDrawable());
    }

    @Test
    public void rechooseStitchesPicksTopToBottomInPickOrder() throws Exception {
        picture("a.png", 40, 30, Color.RED);
        picture("b.png", 20, 10, Color.BLUE);
        start(new Intent());
        pintu.findViewById(R.id.pintu_rechoose).performClick();
        // Ticks the second listed picture (b, 20x10 blue) and then the first (a, 40x30 red). The
        // stitch stacks them in pick order: its height is 10 + 30 = 40, its width is the wider 40,
        // and it is blue above y = 10 and red below.
        pick(1, 0);
        Bitmap stitched = shown(content());
        assertEquals(40, stitched.getWidth());
        assertEquals(40, stitched.getHeight());
        assertEquals(Color.BLUE, stitched.getPixel(5, 5));
        assertEquals(Color.RED, stitched.getPixel(5, 35));
        // Rotation works on the stitched picture, once the background save has written it.
        java.lang.reflect.Field imgpath = Pintu.class.getDeclaredField("imgpath");
        imgpath.setAccessible(true);
        // Compares strings, so the field must hold exactly this File's getPath form.
        await(() -> new File(pintu.getFilesDir(), "temp/temp01.png").getPath().equals(get(imgpath)));
        pintu.findViewById(R.id.pintu_roate).performClick();
        // Only a clockwise quarter turn puts blue here. It maps (x, y) to (39 − y, x), so the blue
        // band y < 10 becomes x ≥ 30, and (35, 5) comes from (5, 4).
        assertEquals(Color.BLUE, shown(content()).getPixel(35, 5));
    }

    @Test
    public void stitchOfUnreadablePictureWarns() throws Exception {
        picture("a.png", 40, 30, Color.RED);
        File broken = picture("b.png", 1, 1, Color.RED);
        // The file stays listed but no longer decodes.
        java.nio.file.Files.write(broken.toPath(), "no picture".getBytes());
        start(new Intent());
        pintu.findViewById(R.id.pintu_rechoose).performClick();
        // A toast names the broken file, and nothing is shown, not even the good picture.
        pick(0, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(broken.getPath()));
        assertNull(content().getDrawable());
    }

    @Test
    public void eachRotatePressTurnsFurther() throws Exception {
        start(open(picture("a.png", 40, 30, Color.RED)));
        pintu.findViewById(R.id.pintu_roate).performClick();
        // 40x30 turned once is 30 wide and turned twice is 40 wide again, so each press turns the
        // current picture a further quarter.
        assertEquals(30, shown(content()).getWidth());
        pintu.findViewById(R.id.pintu_roate).performClick();
        assertEquals(40, shown(content()).getWidth());
        start(new Intent());
        pintu.findViewById(R.id.pintu_roate).performClick();
        // With no picture, rotating leaves the view empty rather than throwing.
        assertNull(shown(content()));
    }

    @Test
    public void savesToGallery() throws Exception {
        start(open(picture("a.png", 40, 30, Color.RED)));
        pintu.findViewById(R.id.pintu_save).performClick();
        popup("保存到本地");
        // The gallery save finishes in the background, so the test waits for its toast.
        await(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        String scanned = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The file is checked against the view's width, so what is saved is the view as drawn.
        assertEquals(content().getWidth(), BitmapFactory.decodeFile(scanned).getWidth());
    }

    @Test
    public void savesToAppThenBackLeaves() throws Exception {
        start(open(picture("a.png", 40, 30, Color.RED)));
        pintu.findViewById(R.id.pintu_save).performClick();
        popup("保存到应用");
        title("长图");
        await(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // One row of type 拼接, titled as answered, with an existing file.
        assertEquals("长图;", saved("拼接"));
        pintu.onBackPressed();
        // Once saved, back leaves without asking.
        assertTrue(pintu.isFinishing());
    }

    @Test
    public void sharesTheShownPicture() throws Exception {
        start(open(picture("a.png", 40, 30, Color.RED)));
        ((ViewGroup) pintu.findViewById(R.id.pintu_titlebar)).getChildAt(2).performClick();
        // The title bar's third child shares, and the chooser starts only after background work,
        // so the test waits until an activity is queued.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // Read through the app's own resolver, so the URI must reach temp/temp02.png through
        // AntiWaterApplication.Files.
        Bitmap shared = BitmapFactory.decodeStream(pintu.getContentResolver().openInputStream(stream));
        assertTrue(shared.sameAs(BitmapFactory.decodeFile(pintu.getFilesDir() + "/temp/temp02.png")));
        assertEquals(content().getWidth(), shared.getWidth());
    }

    @Test
    public void leavingWithUnsavedEditsOffersToSave() throws Exception {
        // With no picture, the title bar's first child leaves straight away.
        start(new Intent());
        ((ViewGroup) pintu.findViewById(R.id.pintu_titlebar)).getChildAt(0).performClick();
        assertTrue(pintu.isFinishing());

        start(new Intent());
        // Back asks even with no picture shown, and the negative answer leaves without saving.
        pintu.onBackPressed();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(pintu.isFinishing());

        start(open(picture("a.png", 40, 30, Color.RED)));
        pintu.onBackPressed();
        // With a picture, back waits for the answer. The positive one leads to the same title
        // dialog as a save into the app and records a 拼接 row.
        assertFalse(pintu.isFinishing());
        press(AlertDialog.BUTTON_POSITIVE);
        title("离开前");
        await(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("离开前;", saved("拼接"));
    }
}
