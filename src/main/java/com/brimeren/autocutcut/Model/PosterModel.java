/*
 * Holds one poster: an id, a PNG URL, a JPEG URL and a download flag, each stored exactly as set.
 */
package com.brimeren.autocutcut.Model;

public class PosterModel {


    String id;
    String url_png;
    String url_jpeg;
    boolean download;

    public String getUrl_png() {
        return url_png;
    }

    public void setUrl_png(String url_png) {
        this.url_png = url_png;
    }

    public String getUrl_jpeg() {
        return url_jpeg;
    }

    public void setUrl_jpeg(String url_jpeg) {
        this.url_jpeg = url_jpeg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stays false on a new instance until setDownload(true) is called.
     */
    public boolean getDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
