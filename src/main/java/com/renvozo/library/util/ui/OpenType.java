package com.renvozo.library.util.ui;

/**
 * 所有Activity打开方式
 */
@SuppressWarnings("all")
public interface OpenType {
    //相机打开的Activity
    int OPEN_TYPE_CAMERA = 1;
    //应用外部打开的第三方Activity
    int OPEN_TYPE_THIRD_PART = 2;
    //app内部打开的Activity
    int OPEN_TYPE_INSIDE = 3;
}
