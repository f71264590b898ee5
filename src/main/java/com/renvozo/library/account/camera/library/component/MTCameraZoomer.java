/*
 * Turns pinch gestures into camera zoom levels. A gesture is accepted only if pinch zoom is
 * enabled and the opened camera supports zoom; a front-facing camera also needs front zoom to have
 * been allowed at construction. During the pinch, each scale factor is multiplied into a running
 * product. Once that product moves away from 1 by more than one zoom step, the change is mapped
 * onto the zoom range, clamped, applied, and the product restarts. An optional listener is told
 * when the pinch begins, at each applied zoom, and when it ends.
 */
package com.renvozo.library.account.camera.library.component;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraComponent;

public class MTCameraZoomer extends MTCameraComponent {

    private OnPinchZoomListener mListener;
    private boolean mFrontCameraZoomable;
    /**
     * Running product of scale factors since the last applied zoom; 1.0 means no net change.
     */
    private float mAccumulativeScaleFactor = 1.0f;
    private boolean mPinchZoomEnabled = true;

    public MTCameraZoomer(OnPinchZoomListener listener, boolean frontCameraZoomable) {
        mListener = listener;
        mFrontCameraZoomable = frontCameraZoomable;
    }

    public MTCameraZoomer(boolean frontCameraZoomable) {
        this(null, frontCameraZoomable);
    }

    public MTCameraZoomer(OnPinchZoomListener listener) {
        this(listener, false);
    }

    public MTCameraZoomer() {
        this(null, false);
    }

    public void setPinchZoomEnabled(boolean pinchZoomEnabled) {
        mPinchZoomEnabled = pinchZoomEnabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    @Override
    protected void afterCameraStartPreview(MTCamera camera) {
        super.afterCameraStartPreview(camera);
        // Drops any partial product left over from before the preview started, so it cannot add to
        // the first zoom step of the new preview.
        mAccumulativeScaleFactor = 1.0f;
    }

    @Override
    public boolean onPinchBegin() {

        MTCamera.CameraInfo info = getOpenedCameraInfo();
        if (!isPinchZoomEnabled() || info == null || !info.isZoomSupported()) {
            return false;
        }

        if (info.getFacing() == MTCamera.Facing.FRONT) {
            if (!mFrontCameraZoomable) {
                return false;
            }
        }

        if (mListener != null) {
            mListener.onPinchZoomBegin();
        }
        return true;
    }

    @Override
    public void onPinch(float scaleFactor) {

        MTCamera camera = getCamera();
        MTCamera.CameraInfo info = getOpenedCameraInfo();
        if (info == null || !info.isZoomSupported()) {
            return;
        }

        final int maxZoom = info.getMaxZoom();
        final int currentZoom = info.getCurrentZoom();
        // One zoom level as a fraction of the whole range; if maxZoom is 0, this float division
        // gives Infinity, so no zoom is ever applied.
        final float stride = 1.0f / info.getMaxZoom();

        float scaleDiff;
        mAccumulativeScaleFactor *= scaleFactor;
        scaleDiff = mAccumulativeScaleFactor - 1.0f;
        // 需达到一定的差值后才进行缩放
        if (Math.abs(scaleDiff) > stride) {
            // Restarting before setZoom means the next step is measured from the new zoom level,
            // even if setZoom fails.
            mAccumulativeScaleFactor = 1.0f;
            // Example: maxZoom 60 and currentZoom 10, then two factors of 1.01 give 1.0201; the
            // diff of 0.0201 exceeds the stride of about 0.0167, so newZoom is (int)(10 + 1.206) =
            // 11, and the cast truncates toward zero.
            int newZoom = (int) (currentZoom + maxZoom * scaleDiff);
            newZoom = Math.max(0, Math.min(maxZoom, newZoom));
            // The listener hears only zoom levels that setZoom reports as applied.
            if (camera.setZoom(newZoom)) {
                if (null != mListener) {
                    mListener.onPinchZoom(newZoom);
                }
            }
        }
    }

    @Override
    public void onPinchEnd() {
        super.onPinchEnd();
        if (mListener != null) {
            mListener.onPinchZoomEnd();
        }
    }

    public interface OnPinchZoomListener {
        void onPinchZoomBegin();
        void onPinchZoom(int zoomLevel);
        void onPinchZoomEnd();
    }
}
