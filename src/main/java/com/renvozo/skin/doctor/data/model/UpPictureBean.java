/*
 * Wraps a list of UpPictureItemBean entries; the constructor keeps the given list reference as is,
 * and a setter can replace it later.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

public class UpPictureBean {
    private List<UpPictureItemBean> pictures;

    public UpPictureBean(List<UpPictureItemBean> pictures) {
        this.pictures = pictures;
    }

    public List<UpPictureItemBean> getPictures() {
        return pictures;
    }

    public void setPictures(List<UpPictureItemBean> pictures) {
        this.pictures = pictures;
    }
}
