/*
 * Defines the public camera API: value types for aspect ratios, facing, flash and focus modes,
 * sizes and metering areas; a read-only CameraInfo view; overridable configuration hooks; listener
 * base classes with empty defaults; and abstract operations plus Activity- and surface-lifecycle
 * entry points. Callers set up a Builder with a host, surface class, layout id, listeners, config
 * and components. Builder.build() then wraps a BaseCameraImpl in a StateCamera and hands it,
 * together with the builder, to an MTCameraDispatcher. That dispatcher is given to every
 * registered component and is returned as the MTCamera.
 */
package com.renvozo.library.account.camera.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.library.account.camera.library.adapter.FlashAdapter;
import com.renvozo.library.account.camera.library.basecamera.BaseCameraImpl;
import com.renvozo.library.account.camera.library.basecamera.StateCamera;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public abstract class MTCamera {
    /**
     * Package-private, so only classes in this package can subclass MTCamera; MTCameraDispatcher,
     * returned by Builder.build(), is one such subclass.
     */
    MTCamera() {
        //Can not be extended from other package
    }

    /**
     * The constructor takes height then width, so value() is the first number over the second:
     * RATIO_4_3 gives 4/3 ≈ 1.333, RATIO_1_1 gives 1 and FULL_SCREEN gives 0/1 = 0, which marks
     * full screen rather than a real ratio.
     */
    public enum AspectRatio {
        FULL_SCREEN("[Full Screen]", 0, 1),
        RATIO_4_3("[Ratio 4:3]", 4, 3),
        RATIO_1_1("[Ratio 1:1]", 1, 1);

        private final String mMsg;
        /**
         * Left non-final so the setters below can change them; because enum constants are single
         * shared instances, a change is seen by every holder of that constant.
         */
        private float mHeight, mWidth;

        AspectRatio(String msg, float height, float width) {
            mMsg = msg;
            mHeight = height;
            mWidth = width;
        }

        /**
         * Mutates the shared constant itself; setting width to 0 makes value() return Infinity, or
         * NaN when height is also 0, since float division does not throw.
         */
        protected void setWidth(float width) {
            mWidth = width;
        }

        protected void setHeight(float height) {
            mHeight = height;
        }

        /**
         * Float division of the stored height by the stored width; see the constant list for
         * worked values.
         */
        public float value() {
            return mHeight / mWidth;
        }

        /**
         * Returns the bracketed label given to the constant, not the enum name, so string output
         * differs from name().
         */
        public String toString() {
            return mMsg;
        }
    }

    /**
     * toString gives the label string passed in, not the constant name, so FRONT prints as its
     * longer label.
     */
    public enum Facing {
        FRONT("FRONT_FACING"),
        BACK("BACK_FACING"),
        EXTERNAL("EXTERNAL");

        private final String value;

        Facing(String v) {
            value = v;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * Each label equals its constant name, so toString and name() currently agree; changing a
     * label breaks that.
     */
    public enum FlashMode {
        OFF("OFF"),
        AUTO("AUTO"),
        ON("ON"),
        RED_EYE("RED_EYE"),
        TORCH("TORCH");

        private final String value;

        FlashMode(String v) {
            value = v;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * Labels mirror the constant names; toString returns the label.
     */
    public enum FocusMode {
        AUTO("AUTO"),
        EDOF("EDOF"),
        FIXED("FIXED"),
        INFINITY("INFINITY"),
        MACRO("MACRO"),
        CONTINUOUS_PICTURE("CONTINUOUS_PICTURE"),
        CONTINUOUS_VIDEO("CONTINUOUS_VIDEO"),
        OFF("OFF");

        private final String value;

        FocusMode(String v) {
            value = v;
        }

        public String toString() {
            return value;
        }
    }

    /**
     * Immutable width/height pair; both fields are final, so instances can be shared and used as
     * map keys.
     */
    public static class Size {
        public final int width, height;

        public Size(int w, int h) {
            width = w;
            height = h;
        }

        @Override
        public boolean equals(Object o) {
            // Uses instanceof rather than a class check, so a PreviewSize and a PictureSize with
            // equal dimensions compare equal, e.g. PreviewSize(640, 480) equals PictureSize(640,
            // 480).
            if (!(o instanceof Size)) {
                return false;
            }
            Size size = (Size) o;
            return width == size.width && height == size.height;
        }

        /**
         * Width over height as floats: 640 x 480 gives 1.333; a height of 0 yields Infinity (or
         * NaN for 0 x 0) instead of an exception.
         */
        public float getRatio() {
            return (float) width / (float) height;
        }

        @Override
        public String toString() {
            return width + " x " + height;
        }

        @Override
        public int hashCode() {
            // Consistent with equals, since both use only width and height: 640 x 480 hashes to
            // 640 * 32713 + 480 = 20936800. Large widths wrap on int overflow, which still keeps
            // the contract.
            return width * 32713 + height;
        }
    }

    public static class PreviewSize extends Size {
        /**
         * Shared 640 x 480 constant; its fields are final, so the single instance can be handed
         * out freely.
         */
        public static final PreviewSize SILVER_BULLET_SIZE = new PreviewSize(640, 480);

        public PreviewSize(int w, int h) {
            super(w, h);
        }
    }

    public static class PictureSize extends Size {
        /**
         * Same 640 x 480 value as the preview constant, typed as a picture size.
         */
        public static final PictureSize SILVER_BULLET_SIZE = new PictureSize(640, 480);

        public PictureSize(int w, int h) {
            super(w, h);
        }
    }

    /**
     * A weighted rectangle for focus and metering lists passed to autoFocus; the int fields are
     * snapshots taken at construction.
     */
    public static class Area {
        public final Rect rect;
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;
        public final int weight;

        /**
         * Copies the caller's Rect, so later changes to that Rect do not leak in; a null rect
         * throws at the first field read.
         */
        public Area(int weight, Rect rect) {
            this.weight = weight;
            left = rect.left;
            top = rect.top;
            right = rect.right;
            bottom = rect.bottom;
            // rect is a final reference, but Rect itself is mutable; editing area.rect afterwards
            // leaves left/top/right/bottom unchanged.
            this.rect = new Rect(rect);
        }

        public Area(int weight, int left, int top, int right, int bottom) {
            this.weight = weight;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            // Builds its own Rect from the four ints, so both views start out equal.
            this.rect = new Rect(left, top, right, bottom);
        }
    }

    /**
     * Read-only view of the opened camera's capabilities and current settings, passed to most
     * listener callbacks alongside the MTCamera.
     */
    public interface CameraInfo {

        int getMaxNumFocusAreas();

        int getMaxNumMeteringAreas();

        int getMinExposure();

        int getMaxExposure();

        boolean isZoomSupported();

        int getMaxZoom();

        int getCurrentZoom();

        boolean isVideoStabilizationSupported();

        boolean isExposureSupported();

        boolean isFocusSupported();

        boolean isMeteringSupported();

        boolean isFlashSupported();

        List<PreviewSize> getSupportedPreviewSizes();

        List<PictureSize> getSupportedPictureSizes();

        List<FlashMode> getSupportedFlashModes();

        List<FocusMode> getSupportedFocusModes();

        FlashMode getCurrentFlashMode();

        FocusMode getCurrentFocusMode();

        PreviewSize getCurrentPreviewSize();

        PictureSize getCurrentPictureSize();

        /**
         * 默认相机的方向是拍摄出来的图像需要顺时针旋转多少度，使图像的方向正确
         */
        int getOrientation();

        /**
         * 传入{@link android.hardware.Camera#setDisplayOrientation(int)}的建议值，
         * 这个值会让相机拍摄出来的图像在{@link android.view.SurfaceView}或者
         * {@link android.graphics.SurfaceTexture}中是正确的方向
         */
        int getDisplayOrientation();

        /**
         * 获取当前照片的旋转角度
         *
         * @return 返回用于跳转{@link PictureInfo#rotation}方向的旋转角度
         */
        int getCurrentPictureRotation();

        Facing getFacing();

        String getCameraId();

        AspectRatio getCurrentAspectRatio();
    }

    /**
     * Configuration hooks meant to be overridden; the base versions return fixed values: the given
     * preview params unchanged, -1 for fps and beauty level, null for default camera and both
     * sizes, true for OIS, OFF flash and CONTINUOUS_PICTURE focus.
     */
    public static class CameraConfig {
        /**
         * Receives defaults and returns what should be used; the base returns the same object
         * untouched.
         */
        protected PreviewParams configPreviewParams(PreviewParams defaultParams) {
            return defaultParams;
        }

        protected int configPreviewFps() {
            return -1;
        }

        /**
         * The two flags tell which facings exist, so an override can pick one that is available.
         */
        protected Facing configDefaultCamera(boolean hasFront, boolean hasBack) {
            return null;
        }

        protected int configMeiosBeautyLevel() {
            return -1;
        }

        protected boolean configMeiosOis() {
            return true;
        }

        protected PictureSize configPictureSize(CameraInfo cameraInfo) {
            return null;
        }

        /**
         * Receives the chosen picture size as well, so an override can pick a preview size
         * matching its ratio.
         */
        protected PreviewSize configPreviewSize(CameraInfo cameraInfo, PictureSize pictureSize) {
            return null;
        }

        protected FlashMode configFlashMode(CameraInfo cameraInfo) {
            return FlashMode.OFF;
        }

        protected FocusMode configFocusMode(CameraInfo cameraInfo) {
            return FocusMode.CONTINUOUS_PICTURE;
        }
    }

    /**
     * Mutable layout settings for the surface and preview; all fields are public, so use copy() to
     * keep a snapshot that later edits cannot change.
     */
    public static class PreviewParams {
        public static final int ALIGN_CENTER = 0;
        public static final int ALIGN_TOP = 1;
        public static final int ALIGN_BOTTOM = 2;

        // 0: center; 1: top; 2: bottom
        public int surfaceAlign;
        /**
         * Extra vertical shift applied alongside surfaceAlign.
         */
        public int surfaceOffsetY;
        public int previewMarginLeft;
        public int previewMarginTop;
        public int previewMarginRight;
        public int previewMarginBottom;
        public int previewOffsetY;
        /**
         * Holds one of the ALIGN_* values, like surfaceAlign.
         */
        public int previewAlign;
        public AspectRatio aspectRatio;

        /**
         * Package-private, so outside code obtains instances through
         * CameraConfig.configPreviewParams or getPreviewParams rather than creating them; defaults
         * are all zeros (ALIGN_CENTER) with FULL_SCREEN.
         */
        PreviewParams() {
            surfaceAlign = 0;
            surfaceOffsetY = 0;
            previewMarginLeft = 0;
            previewMarginTop = 0;
            previewMarginRight = 0;
            previewMarginBottom = 0;
            previewOffsetY = 0;
            previewAlign = 0;
            aspectRatio = AspectRatio.FULL_SCREEN;
        }

        @Override
        public String toString() {
            return "PreviewParams{" +
                    "surfaceAlign=" + surfaceAlign +
                    ", surfaceOffsetY=" + surfaceOffsetY +
                    ", previewMarginLeft=" + previewMarginLeft +
                    ", previewMarginTop=" + previewMarginTop +
                    ", previewMarginRight=" + previewMarginRight +
                    ", previewMarginBottom=" + previewMarginBottom +
                    ", previewOffsetY=" + previewOffsetY +
                    ", previewAlign=" + previewAlign +
                    ", aspectRatio=" + aspectRatio +
                    '}';
        }

        /**
         * Copies all nine fields; a new field must be added here, in equals, hashCode and
         * toString, or copies and comparisons will silently ignore it.
         */
        private PreviewParams(PreviewParams previewParams) {
            this.previewMarginLeft = previewParams.previewMarginLeft;
            this.previewMarginTop = previewParams.previewMarginTop;
            this.previewMarginRight = previewParams.previewMarginRight;
            this.previewMarginBottom = previewParams.previewMarginBottom;
            this.surfaceAlign = previewParams.surfaceAlign;
            this.surfaceOffsetY = previewParams.surfaceOffsetY;
            this.aspectRatio = previewParams.aspectRatio;
            this.previewOffsetY = previewParams.previewOffsetY;
            this.previewAlign = previewParams.previewAlign;
        }

        /**
         * Field-by-field copy through the private constructor; aspectRatio is an enum, so sharing
         * the reference is all a copy can do.
         */
        PreviewParams copy() {
            return new PreviewParams(this);
        }

        /**
         * Compares every field; aspectRatio is compared by identity, which is exact for enum
         * constants.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            if (!(o instanceof PreviewParams)) return false;

            PreviewParams that = (PreviewParams) o;

            return previewOffsetY == that.previewOffsetY &&
                    previewAlign == that.previewAlign &&
                    surfaceAlign == that.surfaceAlign &&
                    surfaceOffsetY == that.surfaceOffsetY &&
                    previewMarginLeft == that.previewMarginLeft &&
                    previewMarginTop == that.previewMarginTop &&
                    previewMarginRight == that.previewMarginRight &&
                    previewMarginBottom == that.previewMarginBottom &&
                    aspectRatio == that.aspectRatio;

        }

        /**
         * Standard 31-multiplier hash over the same nine fields as equals, keeping the two
         * consistent; a null aspectRatio contributes 0.
         */
        @Override
        public int hashCode() {
            int result = surfaceAlign;
            result = 31 * result + surfaceOffsetY;
            result = 31 * result + previewMarginLeft;
            result = 31 * result + previewMarginTop;
            result = 31 * result + previewMarginRight;
            result = 31 * result + previewMarginBottom;
            result = 31 * result + previewOffsetY;
            result = 31 * result + previewAlign;
            result = 31 * result + (aspectRatio != null ? aspectRatio.hashCode() : 0);
            return result;
        }
    }

    /**
     * Mutable result handed to OnTakeJpegPictureListener.onJpegPictureTaken, carrying the JPEG
     * bytes plus what is needed to crop, rotate and mirror them.
     */
    public static class PictureInfo {
        /**
         * 字节数组中的图像比例
         */
        public AspectRatio aspectRatio;

        /**
         * 按照{@link #aspectRatio}从比例为全屏到的裁剪比例
         */
        public RectF cropRect;

        /**
         * 未解码的JPEG图像数据
         */
        public byte[] data;
        /**
         * Printed by toString next to exifRotation.
         */
        public int exif;

        /**
         * 照片的exif属性中指定的方向: 0 <= rotation < 360
         *
         * @see android.media.ExifInterface#TAG_ORIENTATION
         */
        public int exifRotation;

        /**
         * 矫正照片所逆时针旋转方向: 0 <= rotation < 360
         */
        public int rotation;
        /**
         * Printed by toString but not otherwise used in this class.
         */
        public int deviceOrientation;
        public boolean needMirror;

        /**
         * Leaves out data, so logging a PictureInfo does not dump the JPEG bytes.
         */
        @Override
        public String toString() {
            return "PictureInfo{" +
                    "aspectRatio=" + aspectRatio +
                    ", cropRect=" + cropRect +
                    ", exif=" + exif +
                    ", exifRotation=" + exifRotation +
                    ", rotation=" + rotation +
                    ", deviceOrientation=" + deviceOrientation +
                    ", needMirror=" + needMirror +
                    '}';
        }
    }

    /**
     * Failure reasons; the only consumer visible here is
     * OnCameraStateChangedListener.onCameraOpenFailed.
     */
    public enum CameraError {
        UNKNOWN,
        OPEN_CAMERA_ERROR,
        CAMERA_PERMISSION_DENIED,
        CAMERA_IN_USE,
        CAMERA_DISABLED,
        FAILED_TO_GET_CAMERA_INFO,
        OPEN_CAMERA_TIMEOUT,
        CLOSE_CAMERA_ERROR,
        START_PREVIEW_ERROR,
        STOP_PREVIEW_ERROR,
        SET_SURFACE_ERROR,
        SET_FLASH_MODE_ERROR,
        SET_FOCUS_MODE_ERROR,
        SET_PREVIEW_SIZE_ERROR,
        SET_PICTURE_SIZE_ERROR,
        TRIGGER_AUTO_FOCUS_ERROR,
        INIT_CAMERA_PARAMETERS_ERROR,
    }

    /**
     * Parcelable record of an installed program (name, package, version, device
     * brand/manufacturer, type, value) with an optional Intent to open it; lists of these reach
     * onCameraPermissionDeniedBySecurityPrograms.
     */
    public static class SecurityProgram implements Parcelable {

        /**
         * Parcel factory required by the Parcelable contract; it delegates to the protected Parcel
         * constructor.
         */
        public static final Creator<SecurityProgram> CREATOR = new Creator<SecurityProgram>() {
            @Override
            public SecurityProgram createFromParcel(Parcel in) {
                return new SecurityProgram(in);
            }

            @Override
            public SecurityProgram[] newArray(int size) {
                return new SecurityProgram[size];
            }
        };
        private String mPackageName;
        private Intent mIntent;
        private String mName;
        private int mVersionCode;
        private String mVersionName;
        private String mBrand;
        private String mManufacturer;
        private String mType;
        private String mValue;

        /**
         * Parameter order differs from the parcel order below; match arguments by name, not
         * position.
         */
        public SecurityProgram(String name, Intent intent, int versionCode, String versionName, String packageName, String brand, String manufacturer, String type, String value) {
            mName = name;
            mIntent = intent;
            mVersionCode = versionCode;
            mVersionName = versionName;
            mPackageName = packageName;
            mBrand = brand;
            mType = type;
            mManufacturer = manufacturer;
            mValue = value;
        }

        /**
         * Does nothing when either the activity or the stored intent is null, so callers need not
         * check first.
         */
        public void launch(Activity activity) {
            if (activity != null && mIntent != null) {
                activity.startActivity(mIntent);
            }
        }

        public String getValue() {
            return mValue;
        }

        public String getName() {
            return mName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        /**
         * Maps to a short key. A non-empty manufacturer is lowercased and matched against six
         * names; if it is non-empty but unmatched, the result is null and the package name is
         * never consulted, because of the else-if. Only an empty manufacturer falls through to the
         * package-name table, where some keys cover two packages. For example, an upper-case
         * manufacturer that matches one of the six names returns its lowercase form, while an
         * empty manufacturer with one of the two packages mapped to "qihoo" returns "qihoo".
         */
        public String getShortPackageName() {
            if (!TextUtils.isEmpty(mManufacturer)) {
                switch (mManufacturer.toLowerCase()) {
                    case "htc":
                        return "htc";
                    case "meizu":
                        return "meizu";
                    case "huawei":
                        return "huawei";
                    case "xiaomi":
                        return "xiaomi";
                    case "samsung":
                        return "samsung";
                    case "meitu":
                        return "meitu";
                }
            } else if (!TextUtils.isEmpty(mPackageName)) {
                switch (mPackageName) {
                    case "com.qihoo.antivirus":
                    case "com.qihoo360.mobilesafe":
                        return "qihoo";

                    case "com.tencent.qqpimsecure":
                        return "sjgj";
                    case "com.kingroot.master":
                        return "jhds";
                    case "com.lenovo.safecenter":
                        return "laq";
                    case "com.lbe.security":
                        return "lbe";
                    case "com.yulong.android.security":
                    case "com.yulong.android.seccenter":
                        return "kgj";
                    case "com.iqoo.secure":
                        return "igj";
                    case "com.zte.heartyservice":
                        return "zxgj";
                    case "com.coloros.safecenter":
                        return "oppo";
                }
            }
            // Reached for any unmatched manufacturer, any unmatched package, or when both are
            // empty or null.
            return null;
        }

        public String getVersionName() {
            return mVersionName;
        }

        public int getVersionCode() {
            return mVersionCode;
        }

        public String getType() {
            return mType;
        }

        public String getBrand() {
            return mBrand;
        }

        public String getManufacturer() {
            return mManufacturer;
        }


        /**
         * Prints only name, package, version and intent; type, brand, manufacturer and value are
         * left out.
         */
        @Override
        public String toString() {
            return "SecurityProgram{" +
                    "mPackageName='" + mPackageName + '\'' +
                    ", mIntent=" + mIntent +
                    ", mName='" + mName + '\'' +
                    ", mVersionName='" + mVersionName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    '}';
        }

        /**
         * Equality is loose. Two programs are equal when their package names match, or else their
         * brands match, or else their manufacturers match. Nulls never match, so two records with
         * all three null are unequal unless they are the same object. getClass() makes instances
         * of different subclasses unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SecurityProgram that = (SecurityProgram) o;

            if (mPackageName != null && that.mPackageName != null && mPackageName.equals(that.mPackageName)) {
                return true;
            } else if (mBrand != null && that.mBrand != null && mBrand.equals(that.mBrand)) {
                return true;
            } else {
                return mManufacturer != null && that.mManufacturer != null && mManufacturer.equals(that.mManufacturer);
            }

        }

        /**
         * Reads in the exact order writeToParcel writes: name, package, versionName, versionCode,
         * intent, type, brand, manufacturer, value. Any reordering on either side corrupts every
         * field after it.
         */
        protected SecurityProgram(Parcel in) {
            mName = in.readString();
            mPackageName = in.readString();
            mVersionName = in.readString();
            mVersionCode = in.readInt();
            // Uses Intent's class loader so the nested Parcelable can be recreated.
            mIntent = in.readParcelable(Intent.class.getClassLoader());
            mType = in.readString();
            mBrand = in.readString();
            mManufacturer = in.readString();
            mValue = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Write order must stay in step with the Parcel constructor above.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mName);
            dest.writeString(mPackageName);
            dest.writeString(mVersionName);
            dest.writeInt(mVersionCode);
            dest.writeParcelable(mIntent, 0);
            dest.writeString(mType);
            dest.writeString(mBrand);
            dest.writeString(mManufacturer);
            dest.writeString(mValue);
        }
    }

    /**
     * Every hook is an empty default, so subclasses override only the events they need; most come
     * in before/after pairs around start preview, stop preview, aspect-ratio change and camera
     * switch.
     */
    public static abstract class OnCameraStateChangedListener {
        protected void beforeCameraStartPreview(MTCamera camera, CameraInfo cameraInfo) {
        }


        protected void afterCameraStartPreview(MTCamera camera, CameraInfo cameraInfo) {
        }

        protected void beforeCameraStopPreview(MTCamera camera, CameraInfo cameraInfo) {
        }

        protected void afterCameraStopPreview(MTCamera camera, CameraInfo cameraInfo) {
        }

        protected void onCameraOpenSuccess(MTCamera camera, CameraInfo cameraInfo) {
        }

        protected void onCameraOpenFailed(MTCamera camera, CameraError cameraError) {

        }

        protected void onCameraClosed(MTCamera camera, CameraInfo cameraInfo) {
        }

        protected void onFocusModeChanged(FocusMode focusMode) {
        }

        protected void onFlashModeChanged(FlashMode flashMode) {

        }

        protected void beforeAspectRatioChanged(AspectRatio target) {
        }

        protected void afterAspectRatioChanged(AspectRatio now) {
        }

        protected void beforeSwitchCamera(MTCamera camera, CameraInfo cameraInfo) {
        }

        protected void afterSwitchCamera(MTCamera camera, CameraInfo cameraInfo) {
        }
    }

    /**
     * Both hooks are optional no-ops; onPreviewFrame receives the raw frame bytes with the camera
     * and its info.
     */
    public static abstract class OnPreviewFrameListener {
        protected void onFirstFrameAvailable() {
        }

        protected void onPreviewFrame(MTCamera camera, CameraInfo cameraInfo, byte[] data) {
        }
    }

    /**
     * The single abstract method must be implemented by any listener set through
     * setOnShutterListener.
     */
    public static abstract class OnShutterListener {
        protected abstract void onShutter();
    }

    /**
     * Only onJpegPictureTaken is abstract; the before, failed and after hooks default to no-ops.
     */
    public static abstract class OnTakeJpegPictureListener {
        protected void beforeTakePicture(MTCamera camera, CameraInfo cameraInfo) {
        }

        protected void onTakePictureFailed(MTCamera camera, CameraInfo cameraInfo) {
        }

        protected abstract void onJpegPictureTaken(MTCamera camera, CameraInfo cameraInfo, PictureInfo pictureInfo);

        protected void afterTakePicture(MTCamera camera, CameraInfo cameraInfo) {
        }
    }

    /**
     * Two separate no-op hooks, one for the raw orientation value and one for the formatted value.
     */
    public static abstract class OnDeviceOrientationChangedListener {
        protected void onDeviceOrientationChanged(int orientation) {
        }

        protected void onDeviceFormatOrientationChanged(int formatOrientation) {
        }
    }

    /**
     * Gesture hooks default to false or no-op; overriding one and returning true is how a subclass
     * reports it handled the event.
     */
    public static abstract class OnGestureDetectedListener {

        /**
         * Must be set through setCameraLayout before either isInDisplayArea overload runs; both
         * dereference it and throw NullPointerException while it is null.
         */
        private MTCameraLayout mCameraLayout;

        public void setCameraLayout(MTCameraLayout cameraLayout) {
            mCameraLayout = cameraLayout;
        }

        protected boolean isInDisplayArea(float x, float y) {
            return mCameraLayout.isInDisplayArea(x, y);
        }

        /**
         * Same check as the float overload, using the event's view-relative x and y.
         */
        protected boolean isInDisplayArea(MotionEvent event) {
            return mCameraLayout.isInDisplayArea(event.getX(), event.getY());
        }

        protected boolean onTap(MotionEvent e, MotionEvent upEvent) {
            return false;
        }

        protected boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onDoubleTap(MotionEvent downFirstEvent, MotionEvent downPreviousEvent, MotionEvent downNewEvent) {
            return false;
        }

        protected boolean onDown(MotionEvent event) {
            return false;
        }

        protected boolean onMajorFingerDown(MotionEvent event) {
            return false;
        }

        protected boolean onMinorFingerDown(MotionEvent event) {
            return false;
        }

        protected void onCancel(PointF firstPointer, MotionEvent event) {
        }

        protected void onSingleTap(MotionEvent downEvent, MotionEvent motionEvent, boolean isDoubleTap) {
        }

        protected void onShowPress(MotionEvent event) {
        }

        protected boolean onLongPress(MotionEvent event) {
            return false;
        }

        protected boolean onMajorScroll(MotionEvent first, MotionEvent second, float distanceX, float distanceY) {
            return false;
        }

        protected boolean onFlingFromLeftToRight(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onFlingFromRightToLeft(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onFlingFromBottomToTop(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onFlingFromTopToBottom(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
            return false;
        }

        protected boolean onLongPressUp(MotionEvent event) {
            return false;
        }

        protected boolean onMajorFingerUp(MotionEvent event) {
            return false;
        }

        protected boolean onMinorFingerUp(MotionEvent event) {
            return false;
        }

        protected boolean onPinch(MTGestureDetector detector) {
            return false;
        }

        protected boolean onPinchBegin(MTGestureDetector detector) {
            return false;
        }

        protected void onPinchEnd(MTGestureDetector detector) {

        }
    }

    /**
     * All four callbacks are abstract, so an implementation has to handle start, success, failure
     * and cancel.
     */
    public static abstract class OnAutoFocusListener {

        protected abstract void onAutoFocusStart(MTCamera camera, CameraInfo cameraInfo);

        protected abstract void onAutoFocusSuccess(MTCamera camera, CameraInfo cameraInfo);

        protected abstract void onAutoFocusFailed(MTCamera camera, CameraInfo cameraInfo);

        protected abstract void onAutoFocusCanceled(MTCamera camera, CameraInfo cameraInfo);
    }

    /**
     * Both callbacks are abstract: one fires without program details, the other receives the
     * SecurityProgram list.
     */
    public static abstract class OnCameraPermissionDeniedListener {
        protected abstract void onCameraPermissionDeniedByUnknownSecurityPrograms();

        protected abstract void onCameraPermissionDeniedBySecurityPrograms(List<SecurityProgram> securityPrograms);
    }

    public abstract boolean isOpened();

    public abstract boolean isSupport(FlashMode flashMode);

    public abstract boolean isSupport(FocusMode focusMode);

    public abstract boolean isBackFacingCameraOpened();

    public abstract boolean isFrontFacingCameraOpened();

    public abstract boolean hasBackFacingCamera();

    public abstract boolean hasFrontFacingCamera();

    public abstract boolean isPreviewing();

    public abstract boolean isFirstFrameAvailable();

    public abstract void startPreview();

    public abstract void stopPreview();

    /**
     * The one-argument form takes only the mirror flag; the two-argument form also says whether to
     * crop.
     */
    public abstract void takeJpegPicture(boolean needMirror);

    public abstract void takeJpegPicture(boolean needMirror, boolean needCrop);

    public abstract void setPreviewSize(PreviewSize previewSize);

    public abstract void setPreviewParams(PreviewParams params);

    public abstract PreviewParams getPreviewParams();

    public abstract boolean setFocusMode(FocusMode mode);

    public abstract boolean setFlashMode(FlashMode mode);

    public abstract CameraInfo getOpenedCameraInfo();

    public abstract void switchCamera();

    public abstract boolean setZoom(int zoom);

    public abstract void autoFocus(List<Area> autoFocusAreas, List<Area> meteringAreas);

    public abstract void setExposure(int exposure);

    public abstract void setVideoStabilization(boolean enabled);

    public abstract void setPreviewFps(int fps);

    public abstract void setMeiosPreviewFpsRange(int min, int max);

    public abstract void setMeiosBeautyLevel(int beautyLevel);

    public abstract void setMeiosOisEnabled(boolean enabled);

    public abstract boolean isCameraProcessing();

    public abstract boolean canTakeJpegPicture();

    /**
     * Lifecycle entry points named after Activity/Fragment callbacks, plus a permission-result
     * hook; the host is expected to forward its own callbacks here.
     */
    public abstract void onViewCreated(View view, Bundle savedInstanceState);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);

    /**
     * Surface callbacks come in two overload sets, one for SurfaceHolder and one for
     * SurfaceTexture, so either surface type can drive the camera.
     */
    public abstract void onSurfaceCreated(SurfaceHolder holder);

    public abstract void onSurfaceChanged(SurfaceHolder holder);

    public abstract void onSurfaceDestroyed(SurfaceHolder holder);

    public abstract void onSurfaceCreated(SurfaceTexture surfaceTexture);

    public abstract void onSurfaceChanged(SurfaceTexture surfaceTexture);

    public abstract void onSurfaceDestroyed(SurfaceTexture surfaceTexture);

    /**
     * Package-private abstract methods: only same-package subclasses implement them and only
     * same-package code can call them.
     */
    abstract void setInternalFirstFrameCallbackEnabled(boolean enabled);

    abstract void dispatchFirstFrameCallback();

    /**
     * Collects settings for one camera. Fields are package-private so same-package code handed the
     * builder, such as the MTCameraDispatcher constructor in build(), can read them directly.
     */
    public static class Builder {
        Class mSurfaceClass;
        int mCameraLayoutId;
        MTCameraContainer mContainer;
        OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener;
        OnShutterListener mOnShutterListener;
        OnTakeJpegPictureListener mOnTakeJpegPictureListener;
        OnPreviewFrameListener mOnPreviewFrameListener;
        OnCameraStateChangedListener mOnCameraStateChangedListener;
        OnAutoFocusListener mOnAutoFocusListener;
        OnGestureDetectedListener mOnGestureDetectedListener;
        /**
         * Defaults to the base CameraConfig, whose hooks return the fixed values listed there,
         * unless setCameraConfig replaces it.
         */
        CameraConfig mCameraConfig = new CameraConfig();
        boolean mFpsEnabled = false;
        int mExtraSecurityPrograms;
        MTGestureDetector mGestureDetector;
        /**
         * Components registered through addCameraComponent; build() later gives each one the
         * camera.
         */
        List<MTCameraComponent> mCameraComponents = new ArrayList<>();
        boolean mHighlightScreen = true;
        boolean mShowPreviewCoverOnSwitchCamera = true;
        OnDeviceOrientationChangedListener mOnDeviceOrientationChangedListener;


        /**
         * The host object is wrapped in an MTCameraContainer, whose context is later given to
         * components and to BaseCameraImpl.
         */
        public Builder(Object host, Class surfaceClass, int cameraLayoutId) {
            mContainer = new MTCameraContainer(host);
            mSurfaceClass = surfaceClass;
            mCameraLayoutId = cameraLayoutId;
        }

        public Builder setOnShutterListener(OnShutterListener onShutterListener) {
            mOnShutterListener = onShutterListener;
            return this;
        }

        public Builder setShowPreviewCoverOnSwitchCamera(boolean showPreviewCoverOnSwitchCamera) {
            mShowPreviewCoverOnSwitchCamera = showPreviewCoverOnSwitchCamera;
            return this;
        }

        public Builder setLogEnabled(boolean enable) {
            return this;
        }

        @Deprecated
        public Builder setGestureDetector(MTGestureDetector gestureDetector) {
            mGestureDetector = gestureDetector;
            return this;
        }

        /**
         * Writes a static setting on FlashAdapter rather than a builder field, so it is not tied
         * to this builder or the camera it builds.
         */
        public Builder setOnlyMeituSupportFrontFlash(boolean onlyMeituSupport) {
            FlashAdapter.setOnlyMeituSupportFrontFlash(onlyMeituSupport);
            return this;
        }

        public Builder setHighlightScreen(boolean enabled) {
            mHighlightScreen = enabled;
            return this;
        }

        public Builder setFpsEnabled(boolean enabled) {
            mFpsEnabled = enabled;
            return this;
        }

        public Builder setCameraConfig(CameraConfig cameraConfig) {
            mCameraConfig = cameraConfig;
            return this;
        }

        /**
         * Ignores null and any component already present by equals. It passes each new component
         * the builder's own list and the container's context, then appends the component. The list
         * reference the component received therefore also contains later additions, including
         * itself.
         */
        public Builder addCameraComponent(MTCameraComponent cameraComponent) {
            if (cameraComponent != null && !mCameraComponents.contains(cameraComponent)) {
                cameraComponent.setCameraComponents(mCameraComponents);
                cameraComponent.setContext(mContainer.getContext());
                mCameraComponents.add(cameraComponent);
            }
            return this;
        }

        public Builder setOnGestureDetectedListener(OnGestureDetectedListener onGestureDetectedListener) {
            mOnGestureDetectedListener = onGestureDetectedListener;
            return this;
        }

        public Builder setOnCameraStateChangedListener(OnCameraStateChangedListener onCameraStateChangedListener) {
            mOnCameraStateChangedListener = onCameraStateChangedListener;
            return this;
        }

        public Builder setOnTakeJpegPictureListener(OnTakeJpegPictureListener onTakeJpegPictureListener) {
            mOnTakeJpegPictureListener = onTakeJpegPictureListener;
            return this;
        }

        public Builder setOnPreviewFrameListener(OnPreviewFrameListener onPreviewFrameListener) {
            mOnPreviewFrameListener = onPreviewFrameListener;
            return this;
        }

        public Builder setOnCameraPermissionDeniedListener(OnCameraPermissionDeniedListener onCameraPermissionDeniedListener) {
            mOnCameraPermissionDeniedListener = onCameraPermissionDeniedListener;
            return this;
        }

        public Builder setExtraSecurityPrograms(int extraSecurityPrograms) {
            mExtraSecurityPrograms = extraSecurityPrograms;
            return this;
        }

        public Builder setOnAutoFocusListener(OnAutoFocusListener onAutoFocusListener) {
            mOnAutoFocusListener = onAutoFocusListener;
            return this;
        }

        public Builder setOnDeviceOrientationChangedListener(OnDeviceOrientationChangedListener onDeviceOrientationChangedListener) {
            mOnDeviceOrientationChangedListener = onDeviceOrientationChangedListener;
            return this;
        }


        /**
         * Order matters: the base camera is built first, the dispatcher wraps it with this
         * builder, and only then does each registered component receive the dispatcher. Components
         * added after build() never get setCamera, and calling build() again creates a fresh
         * camera and re-points every component to the newest dispatcher.
         */
        public MTCamera build() {
            StateCamera stateCamera = buildBaseCamera();
            MTCameraDispatcher cameraDispatcher = new MTCameraDispatcher(stateCamera, this);
            for (MTCameraComponent component : mCameraComponents) {
                component.setCamera(cameraDispatcher);
            }
            return cameraDispatcher;
        }

        /**
         * Each call creates a new BaseCameraImpl from the container's context and wraps it in a
         * new StateCamera.
         */
        private StateCamera buildBaseCamera() {
            return new StateCamera(new BaseCameraImpl(mContainer.getContext()));
        }

    }

}
