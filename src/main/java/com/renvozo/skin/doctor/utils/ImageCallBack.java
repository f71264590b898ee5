/*
 * Callback interface receiving an int index through its single action method.
 */
package com.renvozo.skin.doctor.utils;

public interface ImageCallBack {

    void action(int index);
}
