/*
 * Holds the app-wide instance and the app's file, gallery, sharing and database work. savePng
 * writes pictures as PNG. They go either under the private files folder, whose path the caller
 * keeps, or into the public Pictures folder, which the media scanner is then told about. A private
 * file is shared by a content URI built from its path relative to the files folder, and the nested
 * Files provider turns that URI back into the same file for reading. Saved pictures become rows of
 * one SQLite table, opened on the first insert and kept open afterwards.
 */
package com.selvobex.antiwatermarks;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.selvobex.antiwatermarks.Enity.ImgData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AntiWaterApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the platform has created the application.
     */
    private static AntiWaterApplication instance;
    private SQLiteDatabase db;

    public static AntiWaterApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Writes the bitmap as folder/name.png under the app's files and returns its absolute path,
     * or null when it can't be written.
     */
    public String saveBitmpToAPPFile(Bitmap bitmap, String folder, String name) {
        // For example, folder "imgs" and name "a" give <files>/imgs/a.png, and the folder is made
        // if it is absent.
        return savePng(bitmap, new File(getFilesDir(), folder), name);
    }

    /**
     * Saves the bitmap into the device's Pictures folder and tells the media scanner of it.
     */
    public void noticSystem(Bitmap bitmap) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = savePng(bitmap, pictures, "" + System.currentTimeMillis());
        // The path is whatever savePng returned, and no callback is passed, so nothing here waits
        // for the scan to finish.
        MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"image/png"}, null);
    }

    /**
     * Gives null when the stream can't be opened or written, for example when the folder could not
     * be made; try-with-resources closes the stream before the path is returned.
     */
    private static String savePng(Bitmap bitmap, File dir, String name) {
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Opens the share chooser for a picture under the app's files, handed on through Files.
     */
    public void Share_img(Context context, String path) {
        Uri uri = Uri.parse("content://" + getPackageName() + ".files" + path.substring(getFilesDir().getPath().length()));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, "分享"));
    }

    /**
     * Synchronized so that two threads can't both find db null and open it twice. The table is
     * created with IF NOT EXISTS on the first call, and the values go in as bound arguments, so a
     * quote in a title needs no escaping.
     */
    public synchronized void insertData(ImgData data) {
        if (db == null) {
            db = openOrCreateDatabase("antiwater.db", MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS ImgData (id INTEGER PRIMARY KEY AUTOINCREMENT, path02 TEXT, time TEXT, type TEXT, title TEXT, data01 TEXT)");
        }
        db.execSQL("INSERT INTO ImgData (path02, time, type, title, data01) VALUES (?, ?, ?, ?, ?)",
                new Object[]{data.getPath02(), data.getTime(), data.getType(), data.getTitle(), data.getData01()});
    }

    /**
     * Lends the app's files to the app that a share goes to, for reading only.
     */
    public static class Files extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is always opened read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
