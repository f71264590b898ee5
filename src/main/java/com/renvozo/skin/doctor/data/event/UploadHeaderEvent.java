/*
 * Carries the image URL of an uploaded avatar as an unchecked string; the no-arg form leaves it
 * null until setImageUrl is called.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * An uploaded avatar image.
 */
public class UploadHeaderEvent {
    private String imageUrl;

    public UploadHeaderEvent() {
    }

    public UploadHeaderEvent(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
