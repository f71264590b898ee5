/*
 * Shows the captured preview bitmap in a crop view and, when the user confirms, draws the selected
 * region into a new bitmap off the main thread and writes it as a JPEG to the camera crop path.
 * start packs the crop geometry and action into intent extras, which onCreate reads and initLayout
 * applies to the crop view. The preview bitmap lives in the AccountPictureEntity singleton:
 * initLayout displays it, SaveBitmapTask draws from it, and onDestroy releases it and clears the
 * singleton. The activity finishes after every save attempt, but sets RESULT_OK only when the file
 * was written.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.util.AccountPictureEntity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.widget.AccountSdkLoadingDialog;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;

public class AccountCameraConfirmActivity extends AccountSdkBaseCameraActivity implements View.OnClickListener {
    /**
     * Upper bound on the saved card width in pixels; wider crop regions are scaled down to this
     * width, keeping their aspect ratio.
     */
    public static final int ACCOUNT_MAX_BITMAP_WIDTH = 720;

    private static final String ACCOUNT_CARD_HEIGHT = "ACCOUNT_CARD_HEIGHT";
    private static final String ACCOUNT_CROP_WIDTH = "ACCOUNT_CROP_WIDTH";
    private static final String ACCOUNT_CROP_HEIGHT = "ACCOUNT_CROP_HEIGHT";
    private static final String ACCOUNT_CROP_PADDING = "ACCOUNT_CROP_PADDING";
    private static final String ACCOUNT_CROP_MARGIN_BOTTOM = "ACCOUNT_CROP_MARGIN_BOTTOM";

    private AccountSdkPhotoCropView mAccountCardView;
    private AccountPictureEntity mAccountEntity;
    private SaveBitmapTask saveBitmapTask;
    /**
     * Zero, the default when the extra is absent, keeps the height from the layout; only a
     * positive value overrides it.
     */
    private int mCardHeight = 0;
    private AccountSdkLoadingDialog mLoadingDialog;

    private float mCropWidth;
    private float mCropHeight;
    private float mCropPadding;
    private int mAction;

    /**
     * A requestCode of zero or less uses a plain startActivity, so the caller gets no result back,
     * including the RESULT_OK set after a successful save.
     */
    public static void start(Activity activity, int cardHeight, int action, float cropWidth, float cropHeight,
                             float cropPadding,
                             float cropMarginBottom,
                             int requestCode) {
        Intent intent = new Intent(activity, AccountCameraConfirmActivity.class);
        intent.putExtra(ACCOUNT_CARD_HEIGHT, cardHeight);
        intent.putExtra(ACCOUNT_CROP_WIDTH, cropWidth);
        intent.putExtra(ACCOUNT_CROP_HEIGHT, cropHeight);
        intent.putExtra(ACCOUNT_CROP_PADDING, cropPadding);
        intent.putExtra(ACCOUNT_CROP_MARGIN_BOTTOM, cropMarginBottom);
        intent.putExtra(AccountSdkCameraActivity.ACCOUNT_CARD_ACTION, action);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_confirm_activity);
        mCardHeight = getIntent().getIntExtra(ACCOUNT_CARD_HEIGHT, 0);
        mCropWidth = getIntent().getFloatExtra(ACCOUNT_CROP_WIDTH, 0f);
        mCropHeight = getIntent().getFloatExtra(ACCOUNT_CROP_HEIGHT, 0f);
        mCropPadding = getIntent().getFloatExtra(ACCOUNT_CROP_PADDING, 0f);
        getIntent().getFloatExtra(ACCOUNT_CROP_MARGIN_BOTTOM, 0f);
        // Falls back to ID card front, which matches none of the branches in initLayout, so the
        // crop view keeps its own clip box settings.
        mAction = getIntent().getIntExtra(AccountSdkCameraActivity.ACCOUNT_CARD_ACTION, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT);
        initLayout();
    }

    private void initLayout() {
        findViewById(R.id.account_camera_back_iv).setOnClickListener(this);//返回
        findViewById(R.id.accountsdk_camera_confirm_back).setOnClickListener(this);//重拍
        findViewById(R.id.accountsdk_camera_confirm_complete).setOnClickListener(this);//完成

        TextView titleTv = findViewById(R.id.account_camera_title);
        mAccountCardView = findViewById(R.id.account_camera_confirm_card_v);
        mAccountEntity = AccountPictureEntity.getInstance();
        // Each action shapes the clip box differently. Passport uses a fixed ratio. Hand-held and
        // face use mCropWidth / mCropHeight only when both are non-zero, otherwise a fixed default
        // ratio. Padding is applied only when non-zero and is truncated by the int cast, so 24.9
        // becomes 24.
        if (AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT == mAction) {
            titleTv.setText(R.string.accountsdk_camera_passport);
            mAccountCardView.setClipBoxRatio(1.4219409f);
        } else if (AccountSdkCameraActivity.ACCOUNT_ACTION_HAND_HELD == mAction) {
            mAccountCardView.setClipBoxRadius(0f);
            if ((0f != mCropWidth) && (0f != mCropHeight)) {
                mAccountCardView.setClipBoxRatio(mCropWidth / mCropHeight);
            } else {
                mAccountCardView.setClipBoxRatio(0.8368263f);
            }

            if (0f != mCropPadding) {
                mAccountCardView.setClipBoxPadding((int) mCropPadding);
            }
        } else if (AccountSdkCameraActivity.ACCOUNT_ACTION_FACE == mAction) {
            mAccountCardView.setClipBoxRadius(0f);
            if ((0f != mCropWidth) && (0f != mCropHeight)) {
                mAccountCardView.setClipBoxRatio(mCropWidth / mCropHeight);
            } else {
                mAccountCardView.setClipBoxRatio(0.8368263f);
            }

            if (0f != mCropPadding) {
                mAccountCardView.setClipBoxPadding((int) mCropPadding);
            }
        }

        // If the singleton holds no usable bitmap, the view is left empty, and a later save
        // returns false in doInBackground.
        if (BitmapUtils.isAvailableBitmap(mAccountEntity.getmPreviewBmp())) {
            mAccountCardView.setBitmap(mAccountEntity.getmPreviewBmp());
        }

        // The cast requires the view's parent in the layout to be a RelativeLayout.
        if (mCardHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAccountCardView.getLayoutParams();
            params.height = mCardHeight;
            mAccountCardView.setLayoutParams(params);
        }
        // Built once here. SaveBitmapTask shows it before its work and dismisses it afterwards,
        // and onDestroy dismisses it as well.
        mLoadingDialog = new AccountSdkLoadingDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setCanceleAble(true)
                .create();
    }

    @Override
    public void onClick(View view) {
        // isProcessing(500) comes from a parent class; when it returns true the click is dropped,
        // so rapid taps do not start several saves.
        if (isProcessing(500)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.account_camera_back_iv) {
            finish();
        } else if (id == R.id.accountsdk_camera_confirm_back) {
            finish();
        } else if (id == R.id.accountsdk_camera_confirm_complete) {
            if (null != mAccountCardView) {
                // Crop rect, scale and matrix are read from the view at click time and handed to
                // the task, so the background thread works only from these values.
                saveBitmapTask = new AccountCameraConfirmActivity.SaveBitmapTask(
                        mAccountCardView.getCropRect(),
                        mAccountCardView.getBitmapScale(),
                        mAccountCardView.getBitmapMatrix());
                // Runs on the parallel pool instead of AsyncTask's default serial executor.
                saveBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mAccountEntity) {
            // The preview bitmap is recycled and cleared on the singleton, so any later screen
            // must supply a new capture before reading it.
            BitmapUtils.release(mAccountEntity.getmPreviewBmp());
            mAccountEntity.setmPreviewBmp(null);
        }

        if (null != saveBitmapTask) {
            // Cancelling with interruption stops the pending save from finishing a destroyed
            // activity.
            saveBitmapTask.cancel(true);
            saveBitmapTask = null;
        }

        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 将裁剪后的卡片 bitmap 保存到相机裁剪路径，返回是否保存成功
     */
    private boolean getCropCardBitmap(Bitmap bitmap) {
        // Returns false without touching the file when the bitmap is unusable. An existing file is
        // deleted and recreated first, so the target only ever holds the latest crop.
        boolean result = false;
        if (BitmapUtils.isAvailableBitmap(bitmap)) {
            String targetFilePath = AccountSdkBitmapCropUtil.getCameraCropPath();
            if (new File(targetFilePath).exists()) {
                FileUtils.deleteFile(targetFilePath);
            }

            FileUtils.createNewFile(targetFilePath);

            result = BitmapUtils.saveBitmap2SD(bitmap, targetFilePath, Bitmap.CompressFormat.JPEG);
        }
        return result;
    }

    /**
     * 执行保存 bitmap的异步任务
     */
    private class SaveBitmapTask extends AsyncTask<String, Integer, Boolean> {
        private RectF mCropRect;
        private float mScale = 1.0f;
        private Matrix mMatrix;

        public SaveBitmapTask(RectF rectF, float scale, Matrix matrix) {
            mCropRect = rectF;
            mMatrix = matrix;
            mScale = scale;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Missing geometry or preview returns false, and onPostExecute then finishes without
            // setting RESULT_OK.
            if (null == mCropRect || null == mMatrix
                    || !BitmapUtils.isAvailableBitmap(mAccountEntity.getmPreviewBmp())) {
                return false;
            }

            // Example: a crop 1080 by 680 exceeds 720, so the height becomes (int)(720 / 1080 *
            // 680 + 0.5) = (int)453.83 = 453, and the width becomes 720.
            int cardWitdh = (int) mCropRect.width();
            int cardHeight = (int) mCropRect.height();
            if (cardWitdh > ACCOUNT_MAX_BITMAP_WIDTH) {
                cardHeight = (int) (ACCOUNT_MAX_BITMAP_WIDTH / mCropRect.width() * mCropRect.height() + 0.5f);
                cardWitdh = ACCOUNT_MAX_BITMAP_WIDTH;
            }
            Bitmap cardBitmap = Bitmap.createBitmap(cardWitdh, cardHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cardBitmap);
            Matrix bmpMatrix = new Matrix();
            bmpMatrix.reset();
            // The scale is applied first, then the translation, so the bitmap is drawn at display
            // size and shifted so that the crop rect's top-left corner lands at the canvas origin.
            bmpMatrix.postScale(mScale, mScale);
            RectF rectF = new RectF();
            // Mapping the empty rect at the origin gives the point where the bitmap's origin sits
            // on screen under mMatrix, and its left and top become the base of the offset.
            mMatrix.mapRect(rectF);
            bmpMatrix.postTranslate(rectF.left - mCropRect.left, rectF.top - mCropRect.top);
            // This scale runs after the translation, so it shrinks the offset as well; with the
            // 1080-wide example, 720 / 1080 ≈ 0.667 fits the crop region exactly into the 720 by
            // 453 canvas.
            if (mCropRect.width() > ACCOUNT_MAX_BITMAP_WIDTH) {
                float scalMax = ACCOUNT_MAX_BITMAP_WIDTH / (float) (mCropRect.width());
                bmpMatrix.postScale(scalMax, scalMax);
            }
            canvas.drawBitmap(mAccountEntity.getmPreviewBmp(), bmpMatrix, null);
            return getCropCardBitmap(cardBitmap);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            // On failure the activity finishes without calling setResult, so the caller receives
            // Android's default RESULT_CANCELED.
            if (result) {
                setResult(Activity.RESULT_OK);
                AccountCameraConfirmActivity.this.finish();
            } else {
                AccountCameraConfirmActivity.this.finish();
            }
        }
    }
}
