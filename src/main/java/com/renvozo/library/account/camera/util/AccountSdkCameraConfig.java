/*
 * Camera configuration that picks the starting lens from a facing flag. It chooses picture and
 * preview sizes by filtering the camera's supported lists by a 16:9 aspect ratio and a 720 by 1280
 * size limit, and falls back to a fixed size when nothing passes.
 */
package com.renvozo.library.account.camera.util;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraSizePicker;

import java.util.List;

public class AccountSdkCameraConfig extends MTCamera.CameraConfig {

    public static final int WIDTH = 720;
    public static final int HEIGHT = 1280;
    /**
     * This is 1280 / 720 rounded to float, matching HEIGHT and WIDTH.
     */
    private static final float ASPECT_RATIO = 1.7777778F;
    /**
     * The field is static, so every constructor call overwrites it, and the most recently built
     * config decides the facing for all instances.
     */
    public static int mCameraFacing = 1;


    public AccountSdkCameraConfig(int cameraFacing) {
        mCameraFacing = cameraFacing;
    }

    @Override
    public MTCamera.Facing configDefaultCamera(boolean supportFaceBack, boolean supportFaceFront) {
        // Only 1 selects the back camera; every other value gives the front camera, and the two
        // support flags are not consulted.
        if (mCameraFacing == 1) {
            return MTCamera.Facing.BACK;
        }
        return MTCamera.Facing.FRONT;
    }

    @Override
    public MTCamera.PictureSize configPictureSize(MTCamera.CameraInfo info) {
        List<MTCamera.PictureSize> list = info.getSupportedPictureSizes();
        MTCameraSizePicker picker = new MTCameraSizePicker();
        // 增加横纵比过滤器
        picker.addSizeFilter(new MTCameraSizePicker.AspectRatioFilter(ASPECT_RATIO));
        // 增加大小过滤器
        picker.addSizeFilter(new MTCameraSizePicker.SizeLimitFilter(WIDTH, HEIGHT, 0));
        //设置上面的尺寸都没有找到替代尺寸
        MTCamera.PictureSize defaultSize = new MTCamera.PictureSize(HEIGHT, WIDTH);
        // 从过滤器过滤后的列表中找到返回
        return picker.getSize(list, 100, defaultSize);
    }

    @Override
    protected MTCamera.PreviewParams configPreviewParams(MTCamera.PreviewParams previewParams) {
        previewParams.aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
        return previewParams;
    }

    @Override
    protected MTCamera.PreviewSize configPreviewSize(MTCamera.CameraInfo info, MTCamera.PictureSize pictureSize) {
        // Uses the same filters as the picture size except for the size limit's last argument, so
        // the preview and picture choices can differ.
        List<MTCamera.PreviewSize> list = info.getSupportedPreviewSizes();
        MTCameraSizePicker picker = new MTCameraSizePicker();
        picker.addSizeFilter(new MTCameraSizePicker.AspectRatioFilter(ASPECT_RATIO));
        picker.addSizeFilter(new MTCameraSizePicker.SizeLimitFilter(WIDTH, HEIGHT, 1));
        MTCamera.PreviewSize defaultSize = new MTCamera.PreviewSize(HEIGHT, WIDTH);
        return picker.getSize(list, 100, defaultSize);
    }

    @Override
    protected MTCamera.FlashMode configFlashMode(MTCamera.CameraInfo info) {
        return super.configFlashMode(info);
    }

}
