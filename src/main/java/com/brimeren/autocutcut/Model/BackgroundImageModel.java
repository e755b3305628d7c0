/*
 * Holds one background image entry: an id, a URL, a title and a download flag, each stored as
 * given with no checks.
 */
package com.brimeren.autocutcut.Model;

public class BackgroundImageModel {


    String bg_image_id;
    String bg_url;
    String bg_title;
    boolean isDownload;

    public String getBg_image_id() {
        return bg_image_id;
    }

    public void setBg_image_id(String bg_image_id) {
        this.bg_image_id = bg_image_id;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getBg_title() {
        return bg_title;
    }

    public void setBg_title(String bg_title) {
        this.bg_title = bg_title;
    }

    /**
     * Stays false on a new instance until setDownload(true) is called.
     */
    public boolean getDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }
}
