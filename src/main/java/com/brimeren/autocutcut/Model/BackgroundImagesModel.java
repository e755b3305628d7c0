/*
 * Holds one background image: an id, a URL, a title and a download flag, each stored and returned
 * exactly as set, with no checks.
 */
package com.brimeren.autocutcut.Model;

public class BackgroundImagesModel {


    String background_id;
    String background_url;
    String background_title;
    boolean isDownload;

    public String getBackground_id() {
        return background_id;
    }

    public void setBackground_id(String background_id) {
        this.background_id = background_id;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public String getBackground_title() {
        return background_title;
    }

    public void setBackground_title(String background_title) {
        this.background_title = background_title;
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
