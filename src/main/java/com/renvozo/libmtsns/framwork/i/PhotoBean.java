/*
 * Holds one photo to share; each constructor sets only one of the two fields and leaves the other
 * null.
 */
package com.renvozo.libmtsns.framwork.i;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A photo to share, given as a bitmap or as a Uri.
 */
public class PhotoBean {

    /**
     * SnsUtil.isAvailablePhoto accepts either a live bitmap or a non-null url.
     */
    public Bitmap bitmap;
    public Uri url;

    public PhotoBean(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public PhotoBean(Uri url) {
        this.url = url;
    }
}
