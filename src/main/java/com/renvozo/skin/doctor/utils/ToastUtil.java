/*
 * Shows centred toasts through one shared Toast held in a static field. init must receive a
 * non-null Context before any show method, because the Toast is built from that stored Context.
 * The first show call creates the Toast with its duration and gravity. Later calls only replace
 * the text and show it again, so every later call keeps the duration set first.
 */
package com.renvozo.skin.doctor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static Context mContext;
    private static Toast sToast;

    public static void init(Context context) {
        if (context == null)
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        mContext = context;
    }

    public static void showToast(String toast) {
        // Null or empty text is ignored; the resource-id overload has no such check.
        if(TextUtils.isEmpty(toast)) return;
        if(sToast == null){
            sToast = Toast.makeText(mContext, toast, Toast.LENGTH_SHORT);
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }else {
            sToast.setText(toast);
        }
        sToast.show();
    }

    public static void showToastL(String toast) {
        if(TextUtils.isEmpty(toast)) return;
        if(sToast == null){
            sToast = Toast.makeText(mContext, toast, Toast.LENGTH_LONG);
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }else {
            sToast.setText(toast);
        }
        sToast.show();
    }

    public static void showToast(int resId) {
        if(sToast == null){
            sToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
            sToast.setGravity(Gravity.CENTER, 0, 0);
        }else {
            sToast.setText(resId);
        }
        sToast.show();
    }

    //测试用
    public static void testLog(String log){
    }
}
