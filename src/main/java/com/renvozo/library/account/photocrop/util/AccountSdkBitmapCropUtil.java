/*
 * Builds fixed paths for the compressed, cropped and camera photo files inside one subfolder of
 * the application's external files directory, and deletes whichever of those files exist. Each
 * getter recomputes its path on every call, so deletePhoto removes exactly the files the getters
 * hand out.
 */
package com.renvozo.library.account.photocrop.util;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;

/**
 * 裁剪工具类
 */
public class AccountSdkBitmapCropUtil {

    /**
     * Paths are relative to the external files directory, and all three share the photoCrop
     * subfolder.
     */
    private static final String ACCOUNT_COMPRESS_PATH = "photoCrop/compressed.jpg";//存放压缩后图片的缓存目录数据
    private static final String ACCOUNT_CROP_PATH     = "photoCrop/crop.jpg";//存放裁剪后图片的缓存目录数据

    private static final String ACCOUNT_CAMERA_CROP_PATH = "photoCrop/camera_crop.jpg";//存放拍摄的图片缓存目录数据
        

    /**
     * 压缩图片的路径
     */
    public static String getPhotoCompressPath() {
        File dir = BaseApplication.getApplication().getExternalFilesDir(null);
        return new File(dir, ACCOUNT_COMPRESS_PATH).getAbsolutePath();
    }

    /**
     * 裁剪图片的路径
     */
    public static String getPhotoCropPath() {
        File dir = BaseApplication.getApplication().getExternalFilesDir(null);
        return new File(dir, ACCOUNT_CROP_PATH).getAbsolutePath();
    }

    /**
     * 拍摄图片的路径
     */
    public static String getCameraCropPath() {
        File dir = BaseApplication.getApplication().getExternalFilesDir(null);
        return new File(dir, ACCOUNT_CAMERA_CROP_PATH).getAbsolutePath();
    }

    /**
     * 删除裁剪、压缩和拍摄后的图片
     */
    public static void deletePhoto() {
        // A single try covers all three deletions, so an exception on one file skips the remaining
        // ones and is then ignored.
        try {
            String photoCompressPath = getPhotoCompressPath();
            File compressFile = new File(photoCompressPath);
            // Files that were never written are skipped, not passed to the delete helper.
            if (compressFile.exists()) {
                FileUtils.deleteFile(photoCompressPath);
            }

            String photoCropPath = getPhotoCropPath();
            File cropFile = new File(photoCropPath);
            if (cropFile.exists()) {
                FileUtils.deleteFile(photoCropPath);
            }

            String cameraCropPath = getCameraCropPath();
            File fileCamera = new File(cameraCropPath);
            if (fileCamera.exists()) {
                FileUtils.deleteFile(cameraCropPath);
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
