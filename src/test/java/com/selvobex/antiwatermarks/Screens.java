/*
 * Setup and answering helpers for the screen tests. picture and open prepare the input. The rest
 * act through Robolectric shadows on the latest popup or dialog, so each must come after the
 * screen has shown it. await mixes real sleeps with main-looper time, and saved reads the app
 * database directly.
 */
package com.selvobex.antiwatermarks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * What the screens' tests share: pictures to open, and the ways a person answers the screens.
 */
class Screens {
    /**
     * Writes a solid-colour PNG into the public Pictures folder, replacing a file of the same
     * name, and returns it so it can be opened or later overwritten.
     */
    static File picture(String name, int width, int height, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Intent open(File file) {
        return new Intent().putExtra("path", file.getPath());
    }

    static Bitmap shown(ImageView view) {
        // Null when nothing is shown; any other drawable than a BitmapDrawable throws
        // ClassCastException.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Lets the background work and what it posts run, until done holds or 10 s pass. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms of real time so background threads can progress, then advances
        // the main looper by 200 ms so delayed posts fire. 200 rounds of 50 ms give the 10 s.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        // The test fails if done never held.
        assertTrue(done.getAsBoolean());
    }

    static void popup(String item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // Calls the listener directly for every item whose title matches; with no match
            // nothing happens, and a later await fails.
            if (popup.getMenu().getItem(i).getTitle().equals(item)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
    }

    static AlertDialog dialog() {
        // The latest dialog must be an AlertDialog, or the cast throws.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Ticks the pictures of the latest picker in that order and confirms. */
    static void pick(int... items) {
        // Runs pending main-looper work first, so the picker the screen opened is the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        for (int item : items) {
            // Clicks follow the given order; with no items, the dialog is confirmed with nothing
            // ticked.
            shadowOf(dialog()).clickOnItem(item);
        }
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** Presses a button of the latest dialog, whose answer comes through the main looper. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs the handlers the click posted before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog's custom view must be an EditText.
     */
    static void title(String text) {
        ((EditText) shadowOf(dialog()).getView()).setText(text);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The titles and files of the rows saved into the app with that type. */
    static String saved(String type) {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder rows = new StringBuilder();
        // Opens the same file insertData writes to; the table exists only after insertData has run
        // once.
        try (SQLiteDatabase db = app.openOrCreateDatabase("antiwater.db", 0, null);
             Cursor c = db.rawQuery("SELECT title, path02, time FROM ImgData WHERE type = ?", new String[]{type})) {
            while (c.moveToNext()) {
                // Every row must name an existing file and carry a time that starts with a date in
                // dddd-dd-dd form.
                assertTrue(new File(c.getString(1)).isFile() && c.getString(2).matches("\\d{4}-\\d\\d-\\d\\d .*"));
                // Each title is followed by ';', so two rows give "a;b;" and none gives "".
                rows.append(c.getString(0)).append(';');
            }
        }
        return rows.toString();
    }
}
