/*
 * A plain holder whose five fields AntiWaterApplication.insertData writes, in this order, to the
 * same-named columns of the ImgData table; a field left unset is stored as NULL.
 */
package com.selvobex.antiwatermarks.Enity;

/**
 * One picture saved into the app: where its file is, when and how it was made, and its title.
 */
public class ImgData {
    /**
     * The screen tests check that this names an existing file.
     */
    private String path02;
    private String time;
    private String type;
    private String title;
    private String data01;

    public String getPath02() {
        return path02;
    }

    public void setPath02(String path02) {
        this.path02 = path02;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData01() {
        return data01;
    }

    public void setData01(String data01) {
        this.data01 = data01;
    }
}
