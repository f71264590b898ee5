/*
 * Checks whether external storage is mounted by comparing its reported state with MEDIA_MOUNTED.
 */
package com.renvozo.skin.doctor.utils.im;

import android.os.Environment;

public class EaseCommonUtils{
    /**
     * check if sdcard exist
     */
    public static boolean isSdcardExist(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
