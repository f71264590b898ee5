/*
 * Process-wide holder for one preview bitmap, reached through getInstance; reNewEntity swaps in an
 * empty holder, so references taken before that call keep seeing the old bitmap.
 */
package com.renvozo.library.account.camera.util;

import android.graphics.Bitmap;

public class AccountPictureEntity {
    private Bitmap mPreviewBmp;

    private static AccountPictureEntity pictureEntity = new AccountPictureEntity();

    public static AccountPictureEntity getInstance() {
        return pictureEntity;
    }

    public static void reNewEntity(){
        pictureEntity = new AccountPictureEntity();
    }

    public Bitmap getmPreviewBmp() {
        return mPreviewBmp;
    }

    public void setmPreviewBmp(Bitmap mPreviewBmp) {
        this.mPreviewBmp = mPreviewBmp;
    }
}
