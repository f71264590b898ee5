/*
 * Holds one hardware camera's fixed traits and capabilities, read through the legacy
 * android.hardware.Camera API, along with the settings currently chosen for it. The constructor
 * records the id, mounting orientation and facing. syncData then reads a Camera.Parameters and, on
 * its first call only, fills the supported sizes and focus and flash modes, filtering them through
 * the adapter classes, and sets the focus, metering, exposure, zoom and stabilization limits.
 * Setters record the current selections, and reset clears them. Facing must be known before
 * syncData runs, because the focus and flash lists are filtered by it.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.hardware.Camera;
import android.text.TextUtils;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.adapter.FlashAdapter;
import com.renvozo.library.account.camera.library.adapter.FocusAdapter;
import com.renvozo.library.account.camera.library.adapter.PictureSizeAdapter;
import com.renvozo.library.account.camera.library.adapter.PreviewSizeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraInfoImpl implements MTCamera.CameraInfo {

    /**
     * Mounting angle copied from Camera.CameraInfo.orientation and fixed for the object's life,
     * unlike mDisplayOrientation, which callers set.
     */
    private int mOrientation;
    private int mDisplayOrientation;

    private MTCamera.Facing mFacing;

    private boolean mIsFocusSupported;
    private boolean mIsFlashSupported;
    private boolean mIsZoomSupported;
    private boolean mIsMeteringSupported;
    private boolean mIsExposureSupported;
    private boolean mVideoStabilizationSupported;


    private int mMaxNumFocusAreas;
    private int mMaxNumMeteringAreas;
    private int mMinExposure;
    private int mMaxExposure;
    /**
     * Stays 0 when the camera reports no zoom support, because initZoom reads the maximum only
     * when zoom is supported.
     */
    private int mMaxZoom;

    private int mCurrentPictureRotation;
    private int mCurrentZoom;

    /**
     * These capability lists start empty and are filled once by syncData. The getters hand back
     * these same instances, so callers share each list with this object.
     */
    private List<MTCamera.PreviewSize> mSupportedPreviewSizes = new ArrayList<>();
    private List<MTCamera.PictureSize> mSupportedPictureSizes = new ArrayList<>();
    private List<MTCamera.FlashMode> mSupportedFlashModes = new ArrayList<>();
    private List<MTCamera.FocusMode> mSupportedFocusModes = new ArrayList<>();
    /**
     * The current selections below stay null until a caller sets them and go back to null on
     * reset.
     */
    private MTCamera.PreviewSize mCurrentPreviewSize;
    private MTCamera.PictureSize mCurrentPictureSize;
    private MTCamera.AspectRatio mCurrentAspectRatio;
    private MTCamera.FlashMode mCurrentFlashMode;
    private MTCamera.FocusMode mCurrentFocusMode;
    private String mCameraId;
    /**
     * Null until the first syncData call, and that null is what makes syncData run its one-time
     * capability scan.
     */
    private Camera.Parameters mParameters;

    /**
     * Only identity data is available here; capabilities need a Camera.Parameters, which arrives
     * through syncData.
     */
    public CameraInfoImpl(int cameraId, Camera.CameraInfo info) {
        mCameraId = String.valueOf(cameraId);
        initOrientation(info);
        initFacing(info);
    }

    /**
     * The init calls must keep this order because each initIs... flag reads values set by an
     * earlier step: initIsFocusSupported needs both the focus mode list and mMaxNumFocusAreas, and
     * initIsFlashSupported needs the flash list. Later calls skip the scan and only replace the
     * stored parameters, so capabilities reflect the first Parameters passed in.
     */
    void syncData(Camera.Parameters param) {
        if (mParameters == null) {
            initSupportedPreviewSizes(param);
            initSupportedPictureSizes(param);
            initSupportedFocusModes(param);
            initMaxNumFocusAreas(param);
            initNumMeteringAreas(param);
            initIsFocusSupported();
            initIsMeteringSupported();
            initSupportedFlashModes(param);
            initIsFlashSupported();
            initNumExposure(param);
            initIsExposureSupported();
            initZoom(param);
            initCurrentFocusMode(param);
            initVideoStabilizationSupported(param);
        }

        // Runs on every call, so getCameraParameters returns the most recent Parameters passed in.
        mParameters = param;
    }

    /**
     * Clears only the chosen selections and the picture rotation. Capability data, zoom, display
     * orientation and mParameters stay, so a later syncData still skips the scan.
     */
    public void reset() {
        mCurrentPreviewSize = null;
        mCurrentPictureSize = null;
        mCurrentAspectRatio = null;

        mCurrentFlashMode = null;
        mCurrentFocusMode = null;

        mCurrentPictureRotation = 0;
    }

    public void setCurrentFlashMode(MTCamera.FlashMode currentFlashMode) {
        mCurrentFlashMode = currentFlashMode;
    }

    public void setCurrentFocusMode(MTCamera.FocusMode focusMode) {
        mCurrentFocusMode = focusMode;
    }

    public void setCurrentPreviewSize(MTCamera.PreviewSize currentPreviewSize) {
        mCurrentPreviewSize = currentPreviewSize;
    }


    public void setCurrentPictureSize(MTCamera.PictureSize currentPictureSize) {
        mCurrentPictureSize = currentPictureSize;
    }

    public void setCurrentAspectRatio(MTCamera.AspectRatio currentAspectRatio) {
        mCurrentAspectRatio = currentAspectRatio;
    }

    public void setCurrentZoom(int currentZoom) {
        mCurrentZoom = currentZoom;
    }

    public void setCurrentPictureRotation(int currentPictureRotation) {
        mCurrentPictureRotation = currentPictureRotation;
    }

    public void setDisplayOrientation(int displayOrientation) {
        mDisplayOrientation = displayOrientation;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return mVideoStabilizationSupported;
    }

    @Override
    public String getCameraId() {
        return mCameraId;
    }

    @Override
    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }


    @Override
    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public MTCamera.Facing getFacing() {
        return mFacing;
    }


    @Override
    public boolean isZoomSupported() {
        return mIsZoomSupported;
    }

    @Override
    public int getMaxZoom() {
        return mMaxZoom;
    }

    @Override
    public boolean isFocusSupported() {
        return mIsFocusSupported;
    }

    @Override
    public boolean isFlashSupported() {
        return mIsFlashSupported;
    }

    @Override
    public boolean isMeteringSupported() {
        return mIsMeteringSupported;
    }

    @Override
    public int getMaxNumFocusAreas() {
        return mMaxNumFocusAreas;
    }

    @Override
    public int getMaxNumMeteringAreas() {
        return mMaxNumMeteringAreas;
    }

    @Override
    public boolean isExposureSupported() {
        return mIsExposureSupported;
    }

    @Override
    public int getMaxExposure() {
        return mMaxExposure;
    }

    @Override
    public int getMinExposure() {
        return mMinExposure;
    }


    @Override
    public MTCamera.FlashMode getCurrentFlashMode() {
        return mCurrentFlashMode;
    }

    @Override
    public MTCamera.FocusMode getCurrentFocusMode() {
        return mCurrentFocusMode;
    }

    @Override
    public MTCamera.PreviewSize getCurrentPreviewSize() {
        return mCurrentPreviewSize;
    }

    @Override
    public MTCamera.PictureSize getCurrentPictureSize() {
        return mCurrentPictureSize;
    }

    @Override
    public List<MTCamera.PreviewSize> getSupportedPreviewSizes() {
        return mSupportedPreviewSizes;
    }

    @Override
    public List<MTCamera.PictureSize> getSupportedPictureSizes() {
        return mSupportedPictureSizes;
    }

    @Override
    public List<MTCamera.FlashMode> getSupportedFlashModes() {
        return mSupportedFlashModes;
    }

    @Override
    public List<MTCamera.FocusMode> getSupportedFocusModes() {
        return mSupportedFocusModes;
    }

    @Override
    public MTCamera.AspectRatio getCurrentAspectRatio() {
        return mCurrentAspectRatio;
    }

    @Override
    public int getCurrentZoom() {
        return mCurrentZoom;
    }

    @Override
    public int getCurrentPictureRotation() {
        return mCurrentPictureRotation;
    }


    /**
     * Builds a multi-line text summary. Lists print through their own toString, and StringBuilder
     * writes any unset selection as "null".
     */
    @Override
    public String toString() {
        StringBuilder cameraInfo = new StringBuilder();

        cameraInfo.append("\n{")
                  .append("\n")
                  .append("   Camera ID: ")
                  .append(mCameraId)
                  .append("\n")
                  .append("   Orientation: ")
                  .append(mOrientation)
                  .append("\n")
                  .append("   Facing: ")
                  .append(mFacing)
                  .append("\n")
                  .append("   Is focus supported: ")
                  .append(mIsFocusSupported)
                  .append("\n")
                  .append("   Is flash supported: ")
                  .append(mIsFlashSupported)
                  .append("\n")
                  .append("   Supported flash modes: ")
                  .append(mSupportedFlashModes)
                  .append("\n")
                  .append("   Current flash mode: ")
                  .append(mCurrentFlashMode)
                  .append("\n")
                  .append("   Supported focus modes: ")
                  .append(mSupportedFocusModes)
                  .append("\n")
                  .append("   Current focus mode: ")
                  .append(mCurrentFocusMode)
                  .append("\n")
                  .append("   Supported picture sizes: ")
                  .append(mSupportedPictureSizes)
                  .append("\n")
                  .append("   Current picture size: ")
                  .append(mCurrentPictureSize)
                  .append("\n")
                  .append("   Supported preview sizes: ")
                  .append(mSupportedPreviewSizes)
                  .append("\n")
                  .append("   Current preview size: ")
                  .append(mCurrentPreviewSize)
                  .append("\n}");

        return cameraInfo.toString();
    }


    /**
     * Returns the latest Parameters from syncData, or null before the first call.
     */
    public Camera.Parameters getCameraParameters() {
        return mParameters;
    }

    private void initVideoStabilizationSupported(Camera.Parameters param) {
        mVideoStabilizationSupported = param.isVideoStabilizationSupported();
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and either one leaves any earlier focus
     * mode in place. A non-empty string with no FocusMapping entry sets the field to null.
     */
    private void initCurrentFocusMode(Camera.Parameters param) {
        String focusMode = param.getFocusMode();
        if (!TextUtils.isEmpty(focusMode)) {
            mCurrentFocusMode = FocusMapping.getFocusMode(focusMode);
        }
    }

    private void initOrientation(Camera.CameraInfo info) {
        mOrientation = info.orientation;
    }

    /**
     * Any facing value other than the front and back constants maps to EXTERNAL.
     */
    private void initFacing(Camera.CameraInfo info) {
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            mFacing = MTCamera.Facing.FRONT;
        } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mFacing = MTCamera.Facing.BACK;
        } else {
            mFacing = MTCamera.Facing.EXTERNAL;
        }
    }

    /**
     * The isEmpty guard stops a repeat call from adding duplicates. Each reported size is wrapped
     * and kept only if PreviewSizeAdapter accepts it, and the kept sizes are then sorted smallest
     * area first.
     */
    private void initSupportedPreviewSizes(Camera.Parameters param) {
        if (mSupportedPreviewSizes.isEmpty()) {
            List<Camera.Size> android_sizes = param.getSupportedPreviewSizes();
            for (Camera.Size size : android_sizes) {
                MTCamera.PreviewSize new_size = new MTCamera.PreviewSize(size.width, size.height);

                if (PreviewSizeAdapter.isPreviewSizeSupport(new_size)) {
                    mSupportedPreviewSizes.add(new_size);
                }
            }

            Collections.sort(mSupportedPreviewSizes, new SizeComparator());
        }
    }

    /**
     * Follows the same steps as the preview sizes, but filters through PictureSizeAdapter instead.
     */
    private void initSupportedPictureSizes(Camera.Parameters param) {
        if (mSupportedPictureSizes.isEmpty()) {
            List<Camera.Size> android_sizes = param.getSupportedPictureSizes();
            for (Camera.Size size : android_sizes) {
                MTCamera.PictureSize new_size = new MTCamera.PictureSize(size.width, size.height);

                if (PictureSizeAdapter.isPictureSizeSupport(new_size)) {
                    mSupportedPictureSizes.add(new_size);
                }
            }

            Collections.sort(mSupportedPictureSizes, new SizeComparator());
        }
    }

    private void initMaxNumFocusAreas(Camera.Parameters param) {
        mMaxNumFocusAreas = param.getMaxNumFocusAreas();
    }

    /**
     * Needs both at least one focus area and AUTO among the filtered modes. A camera that reports
     * focus areas but offers only continuous modes counts as unsupported.
     */
    private void initIsFocusSupported() {
        mIsFocusSupported =
                mMaxNumFocusAreas > 0 && mSupportedFocusModes.contains(MTCamera.FocusMode.AUTO);
    }

    /**
     * Strings with no FocusMapping entry are dropped. The condition consults the front adapter
     * only for FRONT cameras and the back adapter only for BACK cameras, so EXTERNAL keeps every
     * mapped mode. For example, on a back camera the FOCUS_MODE_CONTINUOUS_PICTURE string maps to
     * CONTINUOUS_PICTURE and passes the first clause because facing isn't FRONT; it is then kept
     * only if FocusAdapter.isBackFocusSupport accepts it.
     */
    private void initSupportedFocusModes(Camera.Parameters param) {
        if (mSupportedFocusModes.isEmpty()) {
            List<String> android_focus_modes = param.getSupportedFocusModes();
            // A null list from the camera leaves the mode list empty, which later makes focus
            // count as unsupported.
            if (android_focus_modes != null) {
                for (String focus : android_focus_modes) {
                    MTCamera.FocusMode focusMode = FocusMapping.getFocusMode(focus);
                    if (focusMode != null) {
                        if ((getFacing() != MTCamera.Facing.FRONT
                                || FocusAdapter.isFrontFocusSupport(focusMode))
                                && (getFacing() != MTCamera.Facing.BACK
                                || FocusAdapter.isBackFocusSupport(focusMode))) {
                            mSupportedFocusModes.add(focusMode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors the focus filtering, using FlashMapping and FlashAdapter. A null list from the
     * camera leaves flash unsupported.
     */
    private void initSupportedFlashModes(Camera.Parameters param) {
        if (mSupportedFlashModes.isEmpty()) {
            List<String> android_flash_modes = param.getSupportedFlashModes();
            if (android_flash_modes != null) {
                for (String flash : android_flash_modes) {
                    MTCamera.FlashMode flashMode = FlashMapping.getFlashMode(flash);
                    if (flashMode != null) {
                        if ((getFacing() != MTCamera.Facing.FRONT
                                || FlashAdapter.isFrontFlashSupport(flashMode)) &&
                                (getFacing() != MTCamera.Facing.BACK
                                        || FlashAdapter.isBackFlashSupport(flashMode))) {
                            mSupportedFlashModes.add(flashMode);
                        }
                    }
                }
            }
        }
    }

    /**
     * True when at least one mode survived filtering, even if the only such mode is OFF.
     */
    private void initIsFlashSupported() {
        mIsFlashSupported = !mSupportedFlashModes.isEmpty();
    }

    private void initNumMeteringAreas(Camera.Parameters param) {
        mMaxNumMeteringAreas = param.getMaxNumMeteringAreas();
    }

    /**
     * Metering counts as supported when the camera allows at least one metering area.
     */
    private void initIsMeteringSupported() {
        mIsMeteringSupported = mMaxNumMeteringAreas > 0;
    }

    /**
     * Exposure compensation counts as supported when either bound is nonzero. With min -2 and max
     * 2 the flag is true; with both at 0 it is false. initNumExposure must run first.
     */
    private void initIsExposureSupported() {
        mIsExposureSupported = mMaxExposure != 0 || mMinExposure != 0;
    }

    private void initNumExposure(Camera.Parameters param) {
        mMaxExposure = param.getMaxExposureCompensation();
        mMinExposure = param.getMinExposureCompensation();
    }

    private void initZoom(Camera.Parameters param) {
        mIsZoomSupported = param.isZoomSupported();
        if (mIsZoomSupported) {
            mMaxZoom = param.getMaxZoom();
        }
    }

    /**
     * Orders sizes by pixel count, smallest first: 640x480 (307200 pixels) sorts before 1280x720
     * (921600 pixels). Equal areas compare as 0, and Collections.sort is stable, so such sizes
     * keep the order the camera reported.
     */
    private static class SizeComparator implements Comparator<MTCamera.Size>, Serializable {

        @Override
        public int compare(MTCamera.Size size1, MTCamera.Size size2) {
            return size1.width * size1.height - size2.width * size2.height;
        }
    }
}
