/*
 * Holds one background category: an album id and its display name, both plain strings with no
 * checks in their getters or setters.
 */
package com.brimeren.autocutcut.Model;

public class BackgroundCategoryModel {


    String album_id;
    String catogory_name;

    public String getCatogory_name() {
        return catogory_name;
    }

    public void setCatogory_name(String catogory_name) {
        this.catogory_name = catogory_name;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }
}
