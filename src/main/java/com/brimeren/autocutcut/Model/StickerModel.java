/*
 * Holds one sticker category: an album id and the name that the category list adapter shows on
 * each row.
 */
package com.brimeren.autocutcut.Model;

public class StickerModel {


   String sticker_album_id;
    String sticker_category_name;

    /**
     * The category adapter reads this for each row's text, so a null value shows an empty row.
     */
    public String getSticker_category_name() {
        return sticker_category_name;
    }

    public void setSticker_category_name(String sticker_category_name) {
        this.sticker_category_name = sticker_category_name;
    }

    public String getSticker_album_id() {
        return sticker_album_id;
    }

    public void setSticker_album_id(String sticker_album_id) {
        this.sticker_album_id = sticker_album_id;
    }
}
