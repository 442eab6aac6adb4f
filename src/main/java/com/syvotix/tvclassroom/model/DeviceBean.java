/*
 * Holds one device entry: an int image ID, a title and a page address.
 */
package com.syvotix.tvclassroom.model;

public class DeviceBean {

    private int drawable;
    private String title;
    private String url;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The address has a setter but no getter, so outside this class it shows only in toString.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "drawable=" + drawable +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
