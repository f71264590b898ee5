/*
 * Card and face capture screen: it reads an action code from its arguments and uses it to set the
 * camera facing, the title and the torch controls over a card frame view. onCameraOpened and
 * onCameraPreview show the card frame and hide the cover. If those views are not inflated yet, a
 * flag is recorded instead, and onViewCreated applies it later. After a capture, SaveImageTask
 * decodes, rotates and crops the JPEG to the card frame off the main thread and stores the result
 * in AccountPictureEntity. It then opens the confirm activity, or finishes the activity if
 * processing failed.
 */
package com.renvozo.library.account.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.MTCameraUtils;
import com.renvozo.library.account.camera.util.AccountPictureEntity;
import com.renvozo.library.account.camera.widget.AccountSdkCardView;
import com.renvozo.library.util.bitmap.BitmapUtils;

/**
 * 证件拍照界面 Fragment。
 */
public class AccountSdkCameraFragment extends AccountSdkBaseCameraFragment
        implements View.OnClickListener {
    private View mTorchBtn;
    /**
     * This action code decides the camera facing, the title, whether the torch row is shown, and
     * the rotation used when saving.
     */
    protected int mAction;
    private AccountSdkCardView mCardView;
    private View mCoverView;
    /**
     * Starts true; cleared when the camera opens before the card view exists, so onViewCreated
     * shows the card view later.
     */
    private boolean mViewInit = true;
    private boolean mPreviewShown = false;

    /**
     * Kept so onDestroy can cancel a save that is still running.
     */
    private SaveImageTask saveImageTask;

    public static AccountSdkCameraFragment newInstance(int action) {
        AccountSdkCameraFragment fragment = new AccountSdkCameraFragment();
        Bundle args = new Bundle();
        // Stored in the fragment arguments, so the action survives when the framework re-creates
        // the fragment.
        args.putInt(AccountSdkCameraActivity.ACCOUNT_CARD_ACTION, action);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // If the key is missing, the action falls back to the ID card front action.
            mAction = getArguments().getInt(AccountSdkCameraActivity.ACCOUNT_CARD_ACTION, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT);
        }
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_FACE) {
            // Must be set before super.onCreate, which builds the camera from mCameraFacing.
            mCameraFacing = 0;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView camera = view.findViewById(R.id.account_camera_take_iv);
        camera.setOnClickListener(this);
        mTorchBtn = view.findViewById(R.id.account_camera_torch_btn);
        mTorchBtn.setSelected(false);
        mTorchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTorchBtn();
            }
        });
        // The label is also clickable and shares the torch button's toggle handler.
        View mTorchTv = view.findViewById(R.id.account_camera_torch_tv);
        mTorchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTorchBtn();
            }
        });
        ImageView backBtn = view.findViewById(R.id.account_camera_back_iv);
        backBtn.setOnClickListener(this);
        TextView titleTV = view.findViewById(R.id.account_camera_title);
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT) {//护照拍摄，标题改为护照
            titleTV.setText(R.string.accountsdk_camera_passport);
        }
        mCardView = view.findViewById(R.id.account_camera_card_v);
        mCardView.setAction(mAction);
        if (!mViewInit) {//onCameraOpened这一步执行顺序在onViewCreated之前，如果资源初始化完成，就显示
            mCardView.setVisibility(View.VISIBLE);
        }
        mCoverView = view.findViewById(R.id.account_camera_cover_v);
        if (mPreviewShown) {
            mCoverView.setVisibility(View.GONE);
        }
        RelativeLayout torchLayout = view.findViewById(R.id.account_camera_torch_rl);
        // Face and hand-held captures hide the torch row, and face capture also gets its own
        // title.
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_FACE) {
            torchLayout.setVisibility(View.GONE);
            titleTV.setText(R.string.accountsdk_camera_face);
        }
        if (mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD) {
            torchLayout.setVisibility(View.GONE);
        }
    }

    private void clickTorchBtn() {
        // The selected state mirrors toggleTorch's result, so the button stays unselected when
        // flash is unsupported or the camera is not open.
        if (toggleTorch()) {
            mTorchBtn.setSelected(true);
        } else {
            mTorchBtn.setSelected(false);
        }
    }

    public void onCameraOpened() {
        // If the card view is not inflated yet, only the flag is cleared, and onViewCreated shows
        // the card view later.
        if (mCardView != null) {
            mCardView.setVisibility(View.VISIBLE);
        } else {
            mViewInit = false;
        }
    }

    /**
     * If the cover view does not exist yet, this records that the cover should be hidden once
     * onViewCreated creates it.
     */
    public void onCameraPreview() {
        if (mCoverView != null) {
            mCoverView.setVisibility(View.GONE);
        } else {
            mPreviewShown = true;
        }
    }

    @Override
    void afterSavePicture(MTCamera.CameraInfo cameraInfo, MTCamera.PictureInfo pictureInfo) {
        // Runs on the shared thread pool instead of AsyncTask's default serial executor.
        saveImageTask = new SaveImageTask(pictureInfo, cameraInfo);
        saveImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onClick(View v) {
        // The capture button takes a picture and the back button finishes the host activity.
        if (v.getId() == R.id.account_camera_take_iv) {
            cameraCapture();
        } else if (v.getId() == R.id.account_camera_back_iv) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Reads the card bounds on the main thread, processes the bitmap in the background, then opens
     * the confirm screen or finishes the activity back on the main thread.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        private MTCamera.PictureInfo pictureInfo;
        private MTCamera.CameraInfo cameraInfo;
        private RectF mCutRectF;

        private SaveImageTask(MTCamera.PictureInfo pictureInfo, MTCamera.CameraInfo cameraInfo) {
            this.pictureInfo = pictureInfo;
            this.cameraInfo = cameraInfo;
        }

        @Override
        protected void onPreExecute() {
            // Card view bounds are taken in view pixels before the background work starts; a
            // zero-sized card view leads to the full-frame crop below.
            mCutRectF = new RectF();
            mCutRectF.set(mCardView.getLeft(), mCardView.getTop(),
                    mCardView.getRight(), mCardView.getBottom());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Bitmap previewBmp = null;
            try {
                //解析图片
                Bitmap bmp = BitmapUtils.loadBitmapFromByte(
                        pictureInfo.data, 720, 1280);

                // Face capture rotates by 270 minus the picture rotation and other actions by 90
                // minus it; with a picture rotation of 90, that gives 180 degrees for face and 0
                // for the rest.
                float angle = mAction == AccountSdkCameraActivity.ACCOUNT_ACTION_FACE ? (270 - getOpenedCameraInfo().getCurrentPictureRotation())
                        : (90 - getOpenedCameraInfo().getCurrentPictureRotation());

                // Applies the picture's EXIF rotation, mirroring and crop rectangle before the
                // extra rotation that follows.
                Bitmap targetBmp = MTCameraUtils.processBitmap(
                        bmp,
                        pictureInfo.exifRotation,
                        pictureInfo.needMirror,
                        pictureInfo.cropRect,
                        true);

                targetBmp = MTCameraUtils.rotateBitmap(targetBmp, angle, true);

                final int bmpW = targetBmp.getWidth();
                final int bmpH = targetBmp.getHeight();
                // The crop rectangle is normalised to 0..1 of the bitmap. For example, with a
                // 1080x600 card view and a 720x1280 bitmap, scale is about 0.667 and bottom is
                // 600*0.667/1280, about 0.3125. A crop margin of 100 gives a top of 100/1280/2,
                // about 0.039. A zero width or height keeps the whole bitmap.
                if (mCutRectF.width() != 0f && mCutRectF.height() != 0) {
                    float scale = 1.0f * bmpW / mCutRectF.width();
                    float cropMarginBottom = mCardView.getCropMarginBottom();
                    // 顶部偏移取底部裁剪边距的一半（按图片高度归一化）
                    mCutRectF
                            .set(0, cropMarginBottom / bmpH / 2, 1, mCutRectF.height() * scale / bmpH);
                } else {
                    mCutRectF.set(0, 0, 1, 1);
                }
                previewBmp = MTCameraUtils.cropBitmap(targetBmp, mCutRectF, true);
                // The cropped bitmap is shared through the AccountPictureEntity singleton, not
                // through the intent.
                AccountPictureEntity.getInstance().setmPreviewBmp(previewBmp);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            // A usable bitmap leads to the confirm activity in onPostExecute; anything else
            // finishes the host activity.
            return BitmapUtils.isAvailableBitmap(previewBmp);
        }

        @Override
        protected void onPostExecute(Boolean isBitmapOK) {
            if (isBitmapOK) {
                startPictureConfirmActivity();
            } else {//图片处理失败
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveImageTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so a save still pending cannot open the
            // confirm activity after the fragment is destroyed.
            saveImageTask.cancel(true);
            saveImageTask = null;
        }
    }

    public void cameraCapture() {
        // Always requests a flipped capture.
        takePicture(true);
    }

    private void startPictureConfirmActivity() {

        if (getActivity() != null) {
            // These geometry values stay 0 when the card view was never inflated.
            float scaledBmpWidth = 0, scaledBmpHeight = 0, scaledPadding = 0, scaledMarginBottom = 0;

            if (mCardView != null) {
                scaledBmpWidth = mCardView.getScaledBmpWidth();
                scaledBmpHeight = mCardView.getScaleBmpHeight();
                scaledPadding = mCardView.getCropPadding();
                scaledMarginBottom = mCardView.getCropMarginBottom();
            }

            // Passes the action plus the card view's scaled size, padding and bottom margin; the
            // bitmap itself goes through AccountPictureEntity.
            AccountCameraConfirmActivity.start(getActivity(),
                    0,
                    mAction,
                    scaledBmpWidth,
                    scaledBmpHeight,
                    scaledPadding,
                    scaledMarginBottom,
                    1);
        }

    }

}
