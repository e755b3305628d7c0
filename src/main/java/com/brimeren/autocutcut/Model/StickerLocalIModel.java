package com.brimeren.autocutcut.Model;

/**
 * A sticker or poster image saved in an album folder: its file name and its full path.
 */
public class StickerLocalIModel {


    String name;
    String path;

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
