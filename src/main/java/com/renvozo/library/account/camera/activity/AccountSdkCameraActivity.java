/*
 * Hosts the camera fragment for the card capture flow and passes camera events and hardware key
 * presses to it. The action extra set by start is passed to the fragment, and it also names the
 * constants that AccountCameraConfirmActivity reads to pick a clip box. A child started with
 * REQUEST_PICTURE_CROP that returns RESULT_OK makes this activity return RESULT_OK too and close;
 * any other result leaves the camera open so the user can take the photo again.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.fragment.AccountSdkBaseCameraFragment;
import com.renvozo.library.account.camera.fragment.AccountSdkCameraFragment;
import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

public class AccountSdkCameraActivity extends AccountSdkBaseCameraActivity implements AccountSdkBaseCameraFragment
        .OnFragmentInteractionListener {

    public static final String ACCOUNT_CARD_ACTION = "ACCOUNT_CARD_ACTION";
    public static final int ACCOUNT_ACTION_IDCARD_FRONT = 1;
    public static final int ACCOUNT_ACTION_IDCARD_BACK = 2;
    public static final int ACCOUNT_ACTION_PASSPORT = 3;
    public static final int ACCOUNT_ACTION_HAND_HELD = 4;
    public static final int ACCOUNT_ACTION_FACE = 5;

    public static final int REQUEST_PICTURE_CROP = 1;
    private boolean mCameraOpened = false;

    private AccountSdkCameraFragment mCameraFragment;

    /**
     * A requestCode of zero or less launches without expecting a result.
     */
    public static void start(Activity activity, int action, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkCameraActivity.class);
        intent.putExtra(ACCOUNT_CARD_ACTION, action);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_activity);
        // Defaults to ID card front when the caller gave no action.
        int action = getIntent().getIntExtra(ACCOUNT_CARD_ACTION, ACCOUNT_ACTION_IDCARD_FRONT);
        // On recreation the framework restores the fragment itself, so mCameraFragment is looked up
        // from the container.
        if (savedInstanceState == null) {
            mCameraFragment = AccountSdkCameraFragment.newInstance(action);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_camera_demo_common, mCameraFragment)
                    .commitAllowingStateLoss();
            // 立即执行 commit
            getSupportFragmentManager().executePendingTransactions();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_camera_demo_common)
                instanceof AccountSdkCameraFragment) {
            mCameraFragment = (AccountSdkCameraFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fl_camera_demo_common);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a retake that finishes the child with no result,
        // keep this screen open for another capture.
        if (requestCode == REQUEST_PICTURE_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Confirm, headset and camera keys and both volume keys all capture a photo. The capture
        // fires only on ACTION_UP, so one press takes one photo. The key is consumed on
        // ACTION_DOWN as well, so volume keys do not change the volume here. isProcessing(500),
        // from a parent class, can veto the capture, but the key is still consumed.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_CAMERA:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (isProcessing(500)) {
                        return true;
                    }
                    if (mCameraFragment != null) {
                        mCameraFragment.cameraCapture();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (isProcessing(500)) {
                        return true;
                    }
                    if (mCameraFragment != null) {
                        mCameraFragment.cameraCapture();
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCameraOpened(MTCamera.CameraInfo cameraInfo) {
        // Opening the camera is only forwarded when the fragment reference exists, which is not
        // the case if restore found a fragment of another type.
        mCameraOpened = true;
        if (mCameraFragment != null) {
            mCameraFragment.onCameraOpened();
        }
    }

    @Override
    public void beforeCameraTakePicture() {
    }

    @Override
    public void afterCameraTakePicture() {
    }

    @Override
    public void afterCameraStartPreview() {
        if (mCameraFragment != null) {
            mCameraFragment.onCameraPreview();
        }
    }

    @Override
    public void onShowPermission(List<MTCamera.SecurityProgram> securityPrograms) {
        showPermissionDialog();
    }

}
