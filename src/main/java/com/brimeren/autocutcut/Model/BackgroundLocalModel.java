package com.brimeren.autocutcut.Model;

/**
 * A background image saved in an album folder: its file name and its full path.
 */
public class BackgroundLocalModel {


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
