/*
 * Holds one offer's three titles, description, link, image file name and encoded image as plain
 * properties that callers fill through setters and read back through getters. Because the class is
 * Serializable, a whole instance can be put into a Bundle and read back on the other side.
 */
package com.evlerio.android.drypractice.Domain;

import java.io.Serializable;

/**
 * An offer read from the "offers" documents and handed to OfferFragment as a fragment argument.
 */
public class Offer implements Serializable {
    /**
     * A fixed version id keeps instances written by one build readable by another, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String title2;
    private String title3;
    private String description;
    private String url;
    private String imageFilename;
    private String encodedImage;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageFilename() {
        return imageFilename;
    }

    public void setImageFilename(String imageFilename) {
        this.imageFilename = imageFilename;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }
}
