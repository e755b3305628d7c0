/*
 * Holds one sticker image: an id, a title, a URL and a download flag, each stored and returned
 * exactly as set.
 */
package com.brimeren.autocutcut.Model;

public class StickerImagesModel {
    String sticker_id;
    String sticker_title;
    String sticker_url;
    boolean isDownload;

    /**
     * Stays false on a new instance until setDownload(true) is called.
     */
    public boolean getDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public String getSticker_title() {
        return sticker_title;
    }

    public void setSticker_title(String sticker_title) {
        this.sticker_title = sticker_title;
    }

    public String getSticker_id() {
        return sticker_id;
    }

    public void setSticker_id(String sticker_id) {
        this.sticker_id = sticker_id;
    }

    public String getSticker_url() {
        return sticker_url;
    }

    public void setSticker_url(String sticker_url) {
        this.sticker_url = sticker_url;
    }
}
