package com.calnevio.bean;

/**
 * One banner entry: a local drawable to show and the address opened when it is tapped.
 */
public class MiguAppBean {
    private int image;
    private String url;

    public MiguAppBean(int image, String url) {
        this.image = image;
        this.url = url;
    }

    public int getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
