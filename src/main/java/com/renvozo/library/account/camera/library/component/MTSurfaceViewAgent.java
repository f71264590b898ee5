/*
 * Gives the camera a SurfaceView to draw its preview on. When the camera view is created, it adds
 * a full-size SurfaceView to the layout and registers itself as that surface holder's callback. It
 * then forwards the surface's lifecycle events to the camera. Each preview frame also updates an
 * input frame-rate sample, which is passed to the layout.
 */
package com.renvozo.library.account.camera.library.component;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.library.account.camera.library.MTCameraComponent;
import com.renvozo.library.account.camera.library.MTCameraContainer;
import com.renvozo.library.account.camera.library.MTCameraLayout;
import com.renvozo.library.account.camera.library.util.FpsSampler;

/**
 * A Convenience class provides a SurfaceView implement for your camera.
 *
 */
public class MTSurfaceViewAgent extends MTCameraComponent implements SurfaceHolder.Callback {

    private final FpsSampler mInputFpsSampler;

    public MTSurfaceViewAgent() {
        mInputFpsSampler = new FpsSampler(null, null);
    }

    @Override
    protected void onViewCreated(MTCameraContainer container, MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        super.onViewCreated(container, cameraLayout, savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        cameraLayout.setPreviewView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Creation and later size or format changes both pass the same holder to onSurfaceChanged,
        // so the camera gets the surface as soon as it exists.
        getCamera().onSurfaceChanged(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        getCamera().onSurfaceChanged(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        getCamera().onSurfaceDestroyed(holder);
    }

    @Override
    protected void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);
        MTCameraLayout layout = getCameraLayout();
        // updateFps runs for every frame, whether or not a layout exists to show the result.
        long inputFps = mInputFpsSampler.updateFps();
        if (null != layout) {
            layout.setInputFps(inputFps);
        }
    }
}
