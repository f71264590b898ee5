/*
 * Shared base for camera implementations: it owns a background looper thread for camera work, a
 * main-thread handler for delivering events, one listener list per event kind, and the records of
 * the front, back and currently opened camera. Subclasses record the available cameras through
 * addCameraInfo and the facing setters. They run camera work with runOnCameraThread and report
 * outcomes through the callback methods. Those methods post listener notifications to the main
 * thread, except preview frames, which are delivered on the caller's thread. The camera thread
 * starts in the constructor and is stopped by release.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseCamera implements BaseCamera {

    private static final String TAG = "AbsBaseCamera";

    private static final String CAMERA_THREAD_NAME = "MTCameraThread";

    /**
     * Null before startCameraThread and after stopCameraThread; posting methods check it so work
     * sent after shutdown is dropped instead of failing.
     */
    private Handler mCameraHandler;

    private HandlerThread mCameraThread;

    protected CameraInfoImpl mFrontFacingCameraInfo;

    protected CameraInfoImpl mBackFacingCameraInfo;

    /**
     * Non-null means a camera is open; isOpened and the facing checks below compare this reference
     * with the front and back infos.
     */
    protected CameraInfoImpl mOpenedCameraInfo;

    /**
     * Plain ArrayLists that the posted runnables iterate on the main thread; registration filters
     * out null, and apart from shutter listeners the same listener can be added twice and is then
     * notified twice.
     */
    private List<OnCameraErrorListener> mOnCameraErrorListeners = new ArrayList<>();

    private List<OnCameraStateChangedListener> mOnCameraStateChangedListeners = new ArrayList<>();

    private List<OnTakeJpegPictureListener> mOnTakeJpegPictureListeners = new ArrayList<>();

    private List<OnPreviewFrameListener> mOnPreviewFrameListeners = new ArrayList<>();

    private List<OnAutoFocusListener> mOnAutoFocusListeners = new ArrayList<>();

    private List<OnShutterListener> mOnShutterListeners = new ArrayList<>();

    private Handler mMainHandler;

    /**
     * Every camera recorded through addCameraInfo, searched by getCameraInfo; the front and back
     * fields are set separately and are not checked against this list.
     */
    protected List<CameraInfoImpl> mAllCameraInfo = new ArrayList<>();

    /**
     * Starts the camera thread immediately, so getCameraHandler returns a live handler as soon as
     * the object exists.
     */
    public AbsBaseCamera() {
        mMainHandler = new Handler(Looper.getMainLooper());

        startCameraThread();
    }

    @Override
    public void release() {
        // Closing happens first so that any close work a subclass queues is already on the camera
        // thread before the stop request below.
        if (isOpened()) {
            closeCamera();
        }
        // Posting the stop onto the camera thread itself queues it behind work already posted
        // there; on API 18 and later quitSafely still runs messages that are already due.
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                AccountSdkLog.d("Release camera.");
                stopCameraThread();
            }
        });
    }

    protected void runOnMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    protected void runOnMainThread(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    protected void removeAtMainThread(Runnable runnable) {
        mMainHandler.removeCallbacks(runnable);
    }

    protected void runOnCameraThread(Runnable runnable) {
        // Copies the field to a local so that a stopCameraThread nulling it between the null check
        // and the post cannot turn into a NullPointerException; after shutdown the runnable is
        // silently dropped.
        Handler cameraHandler = mCameraHandler;
        if (cameraHandler != null) {
            cameraHandler.post(runnable);
        }
    }

    protected void runOnCameraThread(Runnable runnable, long delayMillis) {
        Handler cameraHandler = mCameraHandler;
        if (cameraHandler != null) {
            cameraHandler.postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Each callback captures its arguments as finals and posts one runnable, so listeners run on
     * the main looper in the order the callbacks were issued, whichever thread issued them.
     */
    protected void callbackOnCameraOpenSuccess(final CameraInfoImpl cameraInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The size is re-read on every pass, so a listener added from inside a callback is
                // also notified in the same round.
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).onCameraOpenSuccess(AbsBaseCamera.this, cameraInfo);
                }
            }
        });
    }

    protected void callbackOnCameraOpenFailed(final MTCamera.CameraError openError) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).onCameraOpenFailed(AbsBaseCamera.this, openError);
                }
            }
        });
    }

    protected void callbackOnCameraClosed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).onCameraClosed(AbsBaseCamera.this);
                }
            }
        });
    }

    protected void callbackBeforeCameraStartPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).beforeCameraStartPreview(AbsBaseCamera.this);
                }
            }
        });
    }

    protected void callbackAfterCameraStartPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).afterCameraStartPreview(AbsBaseCamera.this);
                }
            }
        });
    }

    protected void callbackBeforeTakePicture() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the index loops elsewhere, this for-each loop throws
                // ConcurrentModificationException if beforeTakePicture adds or removes a
                // take-picture listener while it runs.
                for (OnTakeJpegPictureListener l : mOnTakeJpegPictureListeners) {
                    l.beforeTakePicture();
                }
            }
        });
    }

    protected void callbackOnJpegPictureTaken(final MTCamera.PictureInfo pictureInfo) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnTakeJpegPictureListeners.size(); ++i) {
                    mOnTakeJpegPictureListeners.get(i).onJpegPictureTaken(pictureInfo);
                }
            }
        });

    }

    protected void callbackTakePictureFailed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnTakeJpegPictureListeners.size(); ++i) {
                    mOnTakeJpegPictureListeners.get(i).onTakePictureFailed();
                }
            }
        });
    }

    protected void callbackAfterTakePicture() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnTakeJpegPictureListeners.size(); ++i) {
                    mOnTakeJpegPictureListeners.get(i).afterTakePicture();
                }
            }
        });
    }

    protected void callbackBeforeCameraStopPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).beforeCameraStopPreview(AbsBaseCamera.this);
                }
            }
        });
    }

    protected void callbackAfterCameraStopPreview() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).afterCameraStopPreview(AbsBaseCamera.this);
                }
            }
        });
    }

    protected void callbackOnCameraPrepared() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).onCameraPrepared(AbsBaseCamera.this);
                }
            }
        });
    }

    /**
     * Not posted: frames reach listeners synchronously on whichever thread calls this, and every
     * listener receives the same array object in turn.
     */
    protected void callbackOnPreviewFrame(byte[] data) {
        for (int i = 0; i < mOnPreviewFrameListeners.size(); ++i) {
            mOnPreviewFrameListeners.get(i).onPreviewFrame(data);
        }
    }

    protected void callbackOnShutter() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnShutterListeners.size(); ++i) {
                    mOnShutterListeners.get(i).onShutter();
                }
            }
        });
    }

    protected void callbackOnAutoFocusStart() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnAutoFocusListeners.size(); ++i) {
                    mOnAutoFocusListeners.get(i).onAutoFocusStart();
                }
            }
        });
    }

    protected void callbackOnAutoFocusSuccess() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnAutoFocusListeners.size(); ++i) {
                    mOnAutoFocusListeners.get(i).onAutoFocusSuccess();
                }
            }
        });
    }

    protected void callbackOnAutoFocusFailed() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnAutoFocusListeners.size(); ++i) {
                    mOnAutoFocusListeners.get(i).onAutoFocusFailed();
                }
            }
        });
    }

    protected void callbackOnAutoFocusCanceled() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnAutoFocusListeners.size(); ++i) {
                    mOnAutoFocusListeners.get(i).onAutoFocusCanceled();
                }
            }
        });
    }

    protected void callbackOnFlashModeChanged(final MTCamera.FlashMode flashMode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).onFlashModeChanged(flashMode);
                }
            }
        });
    }

    protected void callbackOnFocusModeChanged(final MTCamera.FocusMode focusMode) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).onFocusModeChanged(focusMode);
                }
            }
        });
    }

    protected void callbackOnPreviewSizeChanged(final MTCamera.PreviewSize previewSize) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).onPreviewSizeChanged(previewSize);
                }
            }
        });
    }

    protected void callbackOnPictureSizeChanged(final MTCamera.PictureSize pictureSize) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mOnCameraStateChangedListeners.size(); ++i) {
                    mOnCameraStateChangedListeners.get(i).onPictureSizeChanged(pictureSize);
                }
            }
        });
    }

    public String getBackFacingCameraId() {
        // Null when no back-facing camera has been recorded through setBackFacingCameraInfo.
        return mBackFacingCameraInfo != null ? mBackFacingCameraInfo.getCameraId() : null;
    }

    public String getFrontFacingCameraId() {
        return mFrontFacingCameraInfo != null ? mFrontFacingCameraInfo.getCameraId() : null;
    }

    public boolean isOpened() {
        return mOpenedCameraInfo != null;
    }

    public boolean hasFrontFacingCamera() {
        return mFrontFacingCameraInfo != null;
    }

    public boolean hasBackFacingCamera() {
        return mBackFacingCameraInfo != null;
    }

    public boolean isBackFacingCameraOpened() {
        // Compares references, so this is true exactly when the opened info and the back-facing
        // info are the same object, including when both are null.
        return mOpenedCameraInfo == mBackFacingCameraInfo;
    }

    public boolean isFrontFacingCameraOpened() {
        return mOpenedCameraInfo == mFrontFacingCameraInfo;
    }

    protected CameraInfoImpl getCameraInfo(String cameraId) {
        // Linear search by id using equals; returns the first match, or null when nothing matches,
        // including when cameraId is null.
        for (CameraInfoImpl info : mAllCameraInfo) {
            if (info.getCameraId().equals(cameraId)) {
                return info;
            }
        }
        return null;
    }

    protected void setFrontFacingCameraInfo(CameraInfoImpl frontFacingCameraInfo) {
        mFrontFacingCameraInfo = frontFacingCameraInfo;
    }

    protected void setBackFacingCameraInfo(CameraInfoImpl backFacingCameraInfo) {
        mBackFacingCameraInfo = backFacingCameraInfo;
    }

    protected void addCameraInfo(CameraInfoImpl cameraInfo) {
        mAllCameraInfo.add(cameraInfo);
    }

    @Override
    public Handler getCameraHandler() {
        return mCameraHandler;
    }

    public void startCameraThread() {
        AccountSdkLog.d("Start camera thread.");
        // getLooper waits until the new thread has prepared its looper, so the handler built on
        // the next line is usable as soon as this returns.
        mCameraThread = new HandlerThread(CAMERA_THREAD_NAME);
        mCameraThread.start();
        mCameraHandler = new Handler(mCameraThread.getLooper());
    }

    public void stopCameraThread() {
        AccountSdkLog.d("Stop camera thread.");
        // quitSafely, available from API 18, lets messages that are already due finish before the
        // looper exits, while quit discards everything pending; delayed runnables not yet due are
        // dropped either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mCameraThread.quitSafely();
        } else {
            mCameraThread.quit();
        }
        // Clearing both fields makes runOnCameraThread a no-op and getCameraHandler return null
        // from now on.
        mCameraThread = null;
        mCameraHandler = null;
    }

    @Override
    public void addOnCameraErrorListener(OnCameraErrorListener l) {
        if (l != null) {
            mOnCameraErrorListeners.add(l);
        }
    }

    @Override
    public void removeOnCameraErrorListener(OnCameraErrorListener l) {
        if (l != null) {
            mOnCameraErrorListeners.remove(l);
        }
    }

    @Override
    public void addOnCameraStateChangedListener(OnCameraStateChangedListener l) {
        if (l != null) {
            mOnCameraStateChangedListeners.add(l);
        }
    }

    @Override
    public void removeOnCameraStateChangedListener(OnCameraStateChangedListener l) {
        if (l != null) {
            mOnCameraStateChangedListeners.remove(l);
        }
    }

    @Override
    public void addOnTakeJpegPictureListener(OnTakeJpegPictureListener l) {
        if (l != null) {
            mOnTakeJpegPictureListeners.add(l);
        }
    }

    @Override
    public void removeOnTakeJpegPictureListener(OnTakeJpegPictureListener l) {
        if (l != null) {
            mOnTakeJpegPictureListeners.remove(l);
        }
    }

    @Override
    public void addOnPreviewFrameListener(OnPreviewFrameListener l) {
        if (l != null) {
            mOnPreviewFrameListeners.add(l);
        }
    }

    @Override
    public void removeOnPreviewFrameListener(OnPreviewFrameListener l) {
        if (l != null) {
            mOnPreviewFrameListeners.remove(l);
        }
    }

    @Override
    public void addOnAutoFocusListener(OnAutoFocusListener l) {
        if (l != null) {
            mOnAutoFocusListeners.add(l);
        }
    }

    @Override
    public void removeOnAutoFocusListener(OnAutoFocusListener l) {
        if (l != null) {
            mOnAutoFocusListeners.remove(l);
        }
    }

    @Override
    public void addOnShutterListener(OnShutterListener l) {
        // Shutter listeners are the only kind checked for duplicates, and the class offers no way
        // to remove one once added.
        if (l != null && !mOnShutterListeners.contains(l)) {
            mOnShutterListeners.add(l);
        }
    }

    /**
     * Delivers an error to every error listener on the main thread, in the same way as the
     * callback methods above.
     */
    protected void onCameraError(final MTCamera.CameraError cameraError) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnCameraErrorListener listener : mOnCameraErrorListeners) {
                    listener.onCameraError(cameraError);
                }
            }
        });
    }
}
