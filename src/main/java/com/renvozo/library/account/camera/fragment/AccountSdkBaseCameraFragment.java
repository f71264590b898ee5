/*
 * Builds an MTCamera in onCreate, forwards the fragment lifecycle callbacks to it, and passes
 * camera events to the host activity through OnFragmentInteractionListener. The camera's state
 * listener stores the opened CameraInfo and a success flag. takePicture and toggleTorch check that
 * flag before they act. A JPEG capture sends before and after events to the activity and hands the
 * picture to the subclass through afterSavePicture. On API 23 and above, a missing CAMERA
 * permission opens a request dialog, and the dialog's result is passed back to the camera.
 */
package com.renvozo.library.account.camera.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.component.MTCameraZoomer;
import com.renvozo.library.account.camera.library.component.MTSurfaceViewAgent;
import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;
import com.renvozo.library.account.camera.util.AccountSdkCameraConfig;
import com.renvozo.library.account.fragment.AccountPermissionBean;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.fragment.RequestPermissionDialogFragment;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.util.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相机界面 Fragment。
 */
public abstract class AccountSdkBaseCameraFragment extends AccountSdkBaseFragment {

    /**
     * Uses the fully qualified class name, so subclasses inherit the same tag.
     */
    public static final String TAG = AccountSdkBaseCameraFragment.class.getName();

    /**
     * Created in onCreate; the lifecycle forwards, takePicture and the torch methods all
     * dereference it, so they rely on onCreate having already run.
     */
    private MTCamera mCamera;

    private OnFragmentInteractionListener mListener;

    /**
     * Stays null until the camera reports a successful open, and while it is null toggleTorch does
     * nothing.
     */
    private MTCamera.CameraInfo mOpenedCameraInfo;
    /**
     * Set to true when the camera opens and never reset in this class; takePicture treats false as
     * a permission problem.
     */
    private boolean mCameraOpenSuccess = false;

    /**
     * Read only when the camera is built in onCreate, so a subclass must change it before calling
     * super.onCreate; the default is 1 and the subclass's face action sets 0.
     */
    public int mCameraFacing = 1;
    /**
     * 相机操作监听器
     */
    private MTCamera.OnCameraStateChangedListener mOnCameraStateChangedListener
            = new MTCamera.OnCameraStateChangedListener() {

        @Override
        public void onCameraOpenSuccess(MTCamera camera, MTCamera.CameraInfo info) {
            // The info and the flag are stored before the activity is notified, so the activity's
            // callback can already use getOpenedCameraInfo and toggleTorch.
            mOpenedCameraInfo = info;
            mCameraOpenSuccess = true;
            if (mListener != null) {
                mListener.onCameraOpened(info);
            }
        }

        @Override
        protected void beforeCameraStartPreview(MTCamera camera, MTCamera.CameraInfo info) {
            // Runs in the camera's pre-preview hook but reaches the activity as
            // afterCameraStartPreview.
            if (mListener != null) {
                mListener.afterCameraStartPreview();
            }

        }

    };

    private MTCameraZoomer.OnPinchZoomListener mOnPinchZoomListener
            = new MTCameraZoomer.OnPinchZoomListener() {
        @Override
        public void onPinchZoom(int zoomValue) {
        }

        @Override
        public void onPinchZoomBegin() {
        }

        @Override
        public void onPinchZoomEnd() {
        }
    };
    /**
     * 相机拍照监听器
     */
    private MTCamera.OnTakeJpegPictureListener mOnTakeJpegPictureListener
            = new MTCamera.OnTakeJpegPictureListener() {
        @Override
        protected void beforeTakePicture(MTCamera camera, MTCamera.CameraInfo info) {
            if (mListener != null) {
                mListener.beforeCameraTakePicture();
            }
        }

        @Override
        protected void onJpegPictureTaken(MTCamera camera, MTCamera.CameraInfo info,
                                          MTCamera.PictureInfo pictureInfo) {
            // Hands the captured picture and camera info to the subclass, which decides how the
            // picture is processed and saved.
            afterSavePicture(info, pictureInfo);
        }

        @Override
        protected void afterTakePicture(MTCamera camera, MTCamera.CameraInfo info) {
            if (mListener != null) {
                mListener.afterCameraTakePicture();
            }
        }
    };

    /**
     * 相机预览帧监听器
     */
    private MTCamera.OnPreviewFrameListener mOnPreviewFrameListener
            = new MTCamera.OnPreviewFrameListener() {

        @Override
        protected void onPreviewFrame(MTCamera camera, MTCamera.CameraInfo info, byte[] data) {
        }
    };

    /**
     * 手势操作监听器
     */
    private MTCamera.OnGestureDetectedListener mOnGestureDetectedListener
            = new MTCamera.OnGestureDetectedListener() {

        // Every handler only logs; those that return a boolean return false, so this listener
        // consumes none of the events.
        @Override
        public boolean onMajorFingerDown(MotionEvent e) {
            AccountSdkLog.d("onMajorFingerDown");
            return false;
        }

        @Override
        protected boolean onMajorFingerUp(MotionEvent e) {
            AccountSdkLog.d("onMajorFingerUp");
            return false;
        }

        @Override
        public boolean onTap(MotionEvent e, MotionEvent major) {
            AccountSdkLog.d("onTap");
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            AccountSdkLog.d("onDown");
            return false;
        }

        @Override
        protected void onSingleTap(MotionEvent e, MotionEvent major, boolean inDisplayArea) {
            AccountSdkLog.d("onSingleTap: inDisplayArea=" + inDisplayArea);
        }

        @Override
        protected boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent major, float velocityX, float velocityY) {
            AccountSdkLog.d("onFlingFromLeftToRight");
            return false;
        }

        @Override
        protected boolean onFlingFromRightToLeft(MotionEvent downEvent, MotionEvent major, float velocityX, float velocityY) {
            AccountSdkLog.d("onFlingFromRightToLeft");
            return false;
        }
    };

    /**
     * 相机运行权限监听器
     */
    private MTCamera.OnCameraPermissionDeniedListener mOnCameraPermissionDeniedListener
            = new MTCamera.OnCameraPermissionDeniedListener() {

        @Override
        public void onCameraPermissionDeniedBySecurityPrograms(
                List<MTCamera.SecurityProgram> securityPrograms) {
            // Known and unknown security programs are handled the same way: the detected list is
            // not forwarded, and the activity receives null.
            if (mListener != null) {
                mListener.onShowPermission(null);
            }
        }

        @Override
        public void onCameraPermissionDeniedByUnknownSecurityPrograms() {
            if (mListener != null) {
                mListener.onShowPermission(null);
            }
        }

    };

    /**
     * Called from onJpegPictureTaken; it is package-private and abstract, so implementing
     * subclasses must live in this package.
     */
    abstract void afterSavePicture(MTCamera.CameraInfo cameraInfo, MTCamera.PictureInfo pictureInfo);


    /**
     * 创建相机
     */
    private MTCamera createCamera() {
        // The builder ties the camera to this fragment, a SurfaceHolder preview and the
        // account_camera_layout container; listeners, config and components must be added before
        // build.
        final MTCamera.Builder builder = new MTCamera.Builder(
                this, SurfaceHolder.class, R.id.account_camera_layout);
        builder.setOnCameraStateChangedListener(mOnCameraStateChangedListener);
        builder.setOnTakeJpegPictureListener(mOnTakeJpegPictureListener);
        builder.setOnPreviewFrameListener(mOnPreviewFrameListener);
        builder.setOnGestureDetectedListener(mOnGestureDetectedListener);
        builder.setOnCameraPermissionDeniedListener(mOnCameraPermissionDeniedListener);
        // mCameraFacing is an int passed by value, so later changes to the field do not reach an
        // already-built camera.
        builder.setCameraConfig(new AccountSdkCameraConfig(mCameraFacing));
        builder.setLogEnabled(true);
        builder.addCameraComponent(new MTSurfaceViewAgent());
        // Caps the focus area at 80 dp in each dimension, converted to pixels.
        final int maxFocusAreaWidth = DeviceUtils.dip2px(80);
        final int maxFocusAreaHeight = DeviceUtils.dip2px(80);
        MTCameraFocusManager.Builder focusManagerBuilder =
                new MTCameraFocusManager.Builder(maxFocusAreaWidth, maxFocusAreaHeight);
        // When the preview is ready it focuses without metering, passing false; a touch focuses
        // and meters, passing true.
        builder.addCameraComponent(
                focusManagerBuilder.setFocusView(R.id.account_camera_focus_view)
                        .setOnPreviewReadyAction(MTCameraFocusManager.Action.FOCUS_ONLY, false)
                        .setOnTouchAction(MTCameraFocusManager.Action.FOCUS_AND_METERING, true)
                        .build()
        );
        return builder.build();
    }

    /**
     * 拍照接口
     */
    public void takePicture(boolean isFlip) {
        // Taps are ignored while the camera is still processing, so repeated taps cannot start
        // overlapping captures.
        if (mCamera.isCameraProcessing()) {
            return;
        }
        // A camera that never opened is treated as a permission denial: the activity is asked to
        // show its permission prompt and no capture is attempted.
        if (!mCameraOpenSuccess) {
            if (mListener != null) {
                mListener.onShowPermission(null);
            }
            return;
        }
        mCamera.takeJpegPicture(isFlip);
    }


    /**
     * Returns null until the camera has opened successfully.
     */
    public MTCamera.CameraInfo getOpenedCameraInfo() {
        return mOpenedCameraInfo;
    }

    /**
     * 打开闪光灯（常亮）
     */
    public void openTorch() {
        mCamera.setFlashMode(MTCamera.FlashMode.TORCH);
    }

    /**
     * 关闭闪光灯
     */
    private void closeTorch() {
        mCamera.setFlashMode(MTCamera.FlashMode.OFF);
    }

    /**
     * 切换闪光灯
     */
    public boolean toggleTorch() {
        // If any check fails, nothing changes and false is returned; otherwise the result is the
        // new torch state, with true meaning the torch is on.
        if (mOpenedCameraInfo != null && mOpenedCameraInfo.isFlashSupported() && mCameraOpenSuccess) {
            final MTCamera.FlashMode flashMode = mOpenedCameraInfo.getCurrentFlashMode();
            // Current mode TORCH turns the torch off and returns false; any other mode, OFF
            // included, turns it on and returns true.
            if (MTCamera.FlashMode.TORCH.equals(flashMode)) {
                closeTorch();
                return false;
            } else {
                openTorch();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera must exist before the permission check below, because the dialog callback
        // forwards the result to it.
        mCamera = createCamera();
        mCamera.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // -1 is PackageManager.PERMISSION_DENIED; below Android M no dialog is shown here.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<AccountPermissionBean> requestPermissionList = new ArrayList<>();
            requestPermissionList.add(new AccountPermissionBean(Manifest.permission.CAMERA, getString(R.string.account_camera_permission_title), getString(R.string.account_camera_permission_desc, AccountSdkAppUtils.getAppName(activity))));
            new RequestPermissionDialogFragment(requestPermissionList, (permission, grantResults) -> {
                // An empty result array does not count as a denial, so the activity is alerted
                // only when the first permission is explicitly refused.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (mListener != null) {
                        mListener.onShowPermission(null);
                    }
                }
                // The result is forwarded to the camera whether or not it was granted, using
                // request code 1.
                mCamera.onRequestPermissionResult(1, new String[]{Manifest.permission.CAMERA}, grantResults);
            }).show(activity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.accountsdk_camera_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCamera.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        // Each lifecycle override calls super first and then forwards the same event to the
        // camera.
        super.onStart();
        mCamera.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCamera.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCamera.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mCamera.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCamera.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCamera.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interaction interface throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, which is why every callback null-checks the listener.
        mListener = null;
    }

    /**
     * 拍照Fragment与Activity交互接口
     */
    public interface OnFragmentInteractionListener {
        /**
         * 通知Activity相机成功打开
         */
        void onCameraOpened(MTCamera.CameraInfo cameraInfo);

        /**
         * 通知Activity相机开始预览
         */
        void afterCameraStartPreview();

        /**
         * 通知Activity开始拍照
         */
        void beforeCameraTakePicture();

        /**
         * 通知Activity结束拍照
         */
        void afterCameraTakePicture();

        /**
         * Every caller in this class passes null.
         */
        void onShowPermission(List<MTCamera.SecurityProgram> securityPrograms);
    }
}
