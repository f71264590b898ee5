/*
 * Lets the user crop an image given as a file path or a content URI, and returns the saved crop to
 * the calling activity. onCreate reads the optional crop settings and starts CompressOriTask,
 * which decodes the source and stores it in mOriBitmap. The decode is downsampled toward 720
 * pixels and rotated by its EXIF orientation, and the crop view and SaveBitmapTask both use that
 * bitmap. Pressing confirm passes the view's crop rect, scale and matrix to SaveBitmapTask, which
 * redraws the crop at most 720 pixels wide and saves it as JPEG before finishing. A failed load
 * shows an error dialog, and closing it ends the screen.
 */
package com.renvozo.library.account.photocrop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.exifinterface.media.ExifInterface;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.account.photocrop.widget.AccountPictureErrorDialog;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountSdkLoadingDialog;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 通用图片剪切页
 */
public class AccountSdkPhotoCropActivity extends BaseAccountSdkActivity implements View.OnClickListener {
    /**
     * Intent extra key for the source path; a value starting with "content" is opened through the
     * content resolver, anything else as a file path.
     */
    public static final String ACCOUNT_PATH_ORI = "ACCOUNT_PATH_ORI";
    /**
     * Intent extra key holding the caller-chosen name under which the saved crop path is returned;
     * without it the OK result carries no data.
     */
    public static final String ACCOUNT_PATH_TAG = "ACCOUNT_PATH_TAG";
    /**
     * Destination of the cropped JPEG; taken in onCreate and fetched again in saveBitmap if it is
     * empty.
     */
    private String mClipedSavePath = "";
    private AccountSdkPhotoCropView pcvCropPhoto;
    private String mPhotoPathTag;
    private String mCompressedSavePath = "";
    private AccountSdkLoadingDialog mLoadingDialog;
    /**
     * Used both as the width and height floor when subsampling the decode and as the width cap of
     * the saved crop.
     */
    public static final int ACCOUNT_MAX_BITMAP_WIDTH = 720;
    private AccountPictureErrorDialog mPictureErrorDialog;
    private CompressOriTask compressOriTask;
    /**
     * Written on a background thread by CompressOriTask, then read by the crop view and
     * SaveBitmapTask; null when decoding failed.
     */
    private Bitmap mOriBitmap;
    private SaveBitmapTask saveBitmapTask;
    /**
     * Null when the screen was started by an overload that takes no extra; the crop view then
     * keeps its own defaults.
     */
    private AccountSdkCropExtra mCropExtra;

    /**
     * 启动裁剪页面
     *
     * @param activity       宿主界面
     * @param oriPath        原图存储路径
     * @param photoPathTag   裁剪后路径在返回结果中的key
     * @param requestCode    请求码
     */
    public static void start(Activity activity, String oriPath, String photoPathTag, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra(ACCOUNT_PATH_ORI, oriPath);
        // An empty tag is left out, so the result will be a plain RESULT_OK without the path.
        if (!TextUtils.isEmpty(photoPathTag)) {
            intent.putExtra(ACCOUNT_PATH_TAG, photoPathTag);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动裁剪页面
     *
     * @param activity       宿主界面
     * @param oriPath        原图存储路径
     * @param requestCode    请求码
     */
    public static void start(Activity activity, String oriPath, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra(ACCOUNT_PATH_ORI, oriPath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动裁剪页面
     *
     * @param activity       宿主界面
     * @param oriPath        原图存储路径
     * @param requestCode    请求码
     * @param extra          自定义参数配置项
     */
    public static void start(Activity activity,
            String oriPath,
            AccountSdkCropExtra extra,
            int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra(ACCOUNT_PATH_ORI, oriPath);
        // Keyed by the class's simple name, the same key onCreate reads back.
        intent.putExtra(AccountSdkCropExtra.class.getSimpleName(), extra);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_photo_crop_activity);
        // Must be read before initLayout, which applies these settings to the crop view.
        mCropExtra = getIntent().getParcelableExtra(AccountSdkCropExtra.class.getSimpleName());
        initLayout();
        mClipedSavePath = AccountSdkBitmapCropUtil.getPhotoCropPath();
        String oriPath = getIntent().getStringExtra(ACCOUNT_PATH_ORI);
        mPhotoPathTag = getIntent().getStringExtra(ACCOUNT_PATH_TAG);
        mCompressedSavePath = AccountSdkBitmapCropUtil.getPhotoCompressPath();
        AccountSdkLog.d("mOriPicPath:" + oriPath);

        compressOriTask = new CompressOriTask();
        // Runs on the thread pool executor rather than the default serial executor; the loading
        // dialog it shows in onPreExecute was created by initLayout above.
        compressOriTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oriPath);

    }

    private void initLayout() {
        findViewById(R.id.account_crop_cancel).setOnClickListener(this);
        findViewById(R.id.account_crop_sure).setOnClickListener(this);
        pcvCropPhoto = (AccountSdkPhotoCropView) findViewById(R.id.pcv_crop_photo);
        if (mCropExtra != null) {
            pcvCropPhoto.setClipBoxPadding(mCropExtra.mClipBoxPadding);
            pcvCropPhoto.setClipBoxRadius(mCropExtra.mClipBoxRadius);
            pcvCropPhoto.setClipBoxRatio(mCropExtra.mClipBoxRatio);
            pcvCropPhoto.setClipBoxWidth(mCropExtra.mClipBoxWidth);
        }
        mLoadingDialog = new AccountSdkLoadingDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setCanceleAble(true)
                .create();
    }

    /**
     * The image is subsampled by a power of two while it stays at least maxW by maxH; a decode
     * that runs out of memory returns null.
     */
    private static Bitmap decode(Context context, String path, BitmapFactory.Options options)
            throws FileNotFoundException {
        // With inJustDecodeBounds set, either branch only fills outWidth and outHeight and returns
        // no pixels.
        if (path.startsWith("content")) {
            return BitmapFactory.decodeStream(
                    context.getContentResolver().openInputStream(Uri.parse(path)), null, options);
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap loadBitmapFromSDcard(Context context, String path, int maxW, int maxH)
            throws OutOfMemoryError {

        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap result = null;
        try {
            // First pass reads only the image size, which is needed to choose the sample size.
            options.inJustDecodeBounds = true;
            decode(context, path, options);
            int scale = 1;
            // Doubles the sample size only while both halved sides stay at least the maximum; for
            // 3000x2000 and 720, scale 2 passes (1500, 1000), scale 4 fails on height (500), so
            // inSampleSize is 2.
            while (options.outWidth / (scale * 2) >= maxW
                    && options.outHeight / (scale * 2) >= maxH) {
                scale *= 2;
            }
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            result = decode(context, path, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }

        // If reading EXIF throws, including Integer.parseInt on a missing orientation tag, this
        // stays -1, which is not NORMAL and is still passed to getBitmapByOrientation.
        int orientation = -1;
        ExifInterface exifInterface;
        try {
            if (path.startsWith("content")) {
                Uri uri = Uri.parse(path);
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                exifInterface = new ExifInterface(inputStream);
            } else {
                exifInterface = new ExifInterface(path);
            }
            orientation =
                    Integer.parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
            // An undefined orientation is treated as normal so the bitmap is not transformed.
            if (orientation == ExifInterface.ORIENTATION_UNDEFINED) {
                orientation = ExifInterface.ORIENTATION_NORMAL;
            }
        } catch (Exception ignored) {
        }
        if (orientation != ExifInterface.ORIENTATION_NORMAL) {
            result = BitmapUtils.getBitmapByOrientation(result, orientation, true);
        }
        return result;
    }

    private boolean saveBitmap(Bitmap bitmap) {
        // Refills the destination if it is empty so the JPEG always has a path.
        if (TextUtils.isEmpty(mClipedSavePath)) {
            mClipedSavePath = AccountSdkBitmapCropUtil.getPhotoCropPath();
        }
        FileUtils.deleteFile(mClipedSavePath);
        return BitmapUtils.saveBitmap2SD(bitmap, mClipedSavePath, Bitmap.CompressFormat.JPEG);
    }

    @Override
    public void onClick(View v) {
        if(isProcessing(500)){
            return;
        }
        if (v.getId() == R.id.account_crop_cancel) {
            // Cancel returns no data to the caller.
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.account_crop_sure) {
            if (pcvCropPhoto != null) {
                // The crop rect, bitmap scale and matrix are read on the UI thread at click time
                // and handed to the background task.
                saveBitmapTask = new SaveBitmapTask(pcvCropPhoto.getCropRect(),
                        pcvCropPhoto.getBitmapScale(),
                        pcvCropPhoto.getBitmapMatrix());
                saveBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compressOriTask != null) {
            // Cancelling means onPostExecute is not delivered, so a task still running cannot show
            // dialogs, set a result or finish after destruction.
            compressOriTask.cancel(true);
            compressOriTask = null;
        }
        if (saveBitmapTask != null) {
            saveBitmapTask.cancel(true);
            saveBitmapTask = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        try {
            if (mPictureErrorDialog != null) {
                mPictureErrorDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class CompressOriTask extends AsyncTask<String, Integer, Boolean> {
        String oriPath;

        CompressOriTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A missing path counts as failure and leads to the error dialog.
            if (params == null || params.length <= 0) {
                AccountSdkLog.d("CompressOriTask params = " + params);
                return false;
            }
            oriPath = params[0];
            // The compress path is deleted if present and recreated as a new file before each
            // decode.
            File temp = new File(mCompressedSavePath);
            if (temp.exists()) {
                FileUtils.deleteFile(mCompressedSavePath);
            }
            FileUtils.createNewFile(mCompressedSavePath);
            try {
                // The application context is used for content resolver access in the decode and
                // EXIF reads.
                mOriBitmap = loadBitmapFromSDcard(getApplication(), oriPath,
                        ACCOUNT_MAX_BITMAP_WIDTH, ACCOUNT_MAX_BITMAP_WIDTH);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The load succeeds only if isAvailableBitmap accepts mOriBitmap, which is null after
            // a failed decode.
            return BitmapUtils.isAvailableBitmap(mOriBitmap);
        }

        @Override
        protected void onPostExecute(Boolean bResult) {
            super.onPostExecute(bResult);
            if (bResult) {
                pcvCropPhoto.setBitmap(mOriBitmap);
                mLoadingDialog.dismiss();
            } else {
                mLoadingDialog.dismiss();
                mPictureErrorDialog = new AccountPictureErrorDialog.Builder(
                        AccountSdkPhotoCropActivity.this).create();
                // Dismissing the error dialog closes the screen without calling setResult, so the
                // caller gets the default RESULT_CANCELED.
                mPictureErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                mPictureErrorDialog.show();
            }
        }

    }

    /**
     * 裁剪原图保存任务
     */
    private class SaveBitmapTask extends AsyncTask<String, Integer, Boolean> {
        private RectF mCropRect;
        private Matrix mMatrix;
        private float mScale = 1.0F;

        public SaveBitmapTask(RectF cropRect, float scale, Matrix matrix) {
            mCropRect = cropRect;
            mMatrix = matrix;
            mScale = scale;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Without a crop rect, a matrix or a usable source bitmap, the task reports failure
            // and the screen finishes cancelled.
            if (mCropRect != null
                    && mMatrix != null
                    && BitmapUtils.isAvailableBitmap(mOriBitmap)) {
                int w = (int) mCropRect.width();
                int h = (int) mCropRect.height();
                // Caps the output width at 720 and keeps the aspect ratio; a 900x600 crop rect
                // gives w 720 and h (720/900)*600+0.5 = 480.5, truncated to 480.
                if (w > ACCOUNT_MAX_BITMAP_WIDTH) {
                    w = ACCOUNT_MAX_BITMAP_WIDTH;
                    h = (int) ((ACCOUNT_MAX_BITMAP_WIDTH / mCropRect.width()) * mCropRect.height()
                            + 0.5f);
                }
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Matrix matrix = new Matrix();
                matrix.reset();
                // First scales source pixels by the view's bitmap scale so they match the
                // on-screen size.
                matrix.postScale(mScale, mScale);
                RectF rect = new RectF();
                // Mapping an empty rect gives where the view matrix places the bitmap's origin,
                // and subtracting the crop rect's corner moves that corner to (0,0) of the output.
                mMatrix.mapRect(rect);
                matrix.postTranslate(rect.left - mCropRect.left, rect.top - mCropRect.top);
                // Applies the same 720/width ratio used for the output size, 0.8 in the example
                // above, so the whole crop fits the smaller bitmap.
                if (mCropRect.width() > ACCOUNT_MAX_BITMAP_WIDTH) {
                    float ratio = ACCOUNT_MAX_BITMAP_WIDTH / mCropRect.width();
                    matrix.postScale(ratio, ratio);
                }
                canvas.drawBitmap(mOriBitmap, matrix, null);
                // The task's result is whether saveBitmap wrote the JPEG.
                return saveBitmap(bitmap);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mLoadingDialog.dismiss();
            if (result) {
                // The path goes back under the caller's tag only when both the path and the tag
                // are non-empty.
                if (!TextUtils.isEmpty(mClipedSavePath) && !TextUtils.isEmpty(mPhotoPathTag)) {
                    Intent intent = new Intent();
                    intent.putExtra(mPhotoPathTag, mClipedSavePath);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            } else {
                // A failed save reports cancel and closes the screen.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
