package com.renvozo.library.account.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.camera.library.basecamera.BaseCameraImpl;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.photocrop.util.AccountSdkBitmapCropUtil;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The account SDK's picture tools: the avatar crop that MTAccount opens, and the ID-card camera
 * with its confirm screen that the account pages open (Robolectric's camera shadow is the device).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountCameraTest {

    static byte[] jpeg(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Runs the main looper while background tasks finish, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps are debounced through a static deadline on Robolectric's clock, which restarts with each test. */
    @Before
    public void freshTaps() throws Exception {
        java.lang.reflect.Field deadline = BaseAccountSdkActivity.class.getDeclaredField("processFinishTime");
        deadline.setAccessible(true);
        deadline.setLong(null, 0);
    }

    @Test
    public void cropWritesTheBoxedPart() throws Exception {
        File source = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(jpeg(800, 600, Color.RED));
        }
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MTAccount.goCropPhoto(host, source.getPath(), "crop_path", 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;

        AccountSdkPhotoCropActivity crop = Robolectric.buildActivity(AccountSdkPhotoCropActivity.class, intent)
                .setup().get();
        // The picture loads in the background behind the loading dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(R.id.account_crop_sure).performClick();
        waitFor(crop::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("crop_path");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertNotNull(cropped);
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() == cropped.getHeight());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void cropTurnsATransposedPhotoUpright() throws Exception {
        // Stored sideways and mirrored (EXIF transpose): its left half, red, is the top when upright.
        Bitmap stored = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        stored.eraseColor(Color.BLUE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        new android.graphics.Canvas(stored).drawRect(0, 0, 400, 600, red);
        File source = new File(ApplicationProvider.getApplicationContext().getCacheDir(), "transposed.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            stored.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(source.getPath());
        exif.setAttribute(androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION,
                String.valueOf(androidx.exifinterface.media.ExifInterface.ORIENTATION_TRANSPOSE));
        exif.saveAttributes();
        // Picked from the gallery (native decoding reads streams, not file paths, here).
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/5");
        byte[] photo = java.nio.file.Files.readAllBytes(source.toPath());
        shadowOf(ApplicationProvider.getApplicationContext().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(photo));
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MTAccount.goCropPhoto(host, picked.toString(), "crop_path", 7);
        AccountSdkPhotoCropActivity crop = Robolectric.buildActivity(AccountSdkPhotoCropActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(R.id.account_crop_sure).performClick();
        waitFor(crop::isFinishing);

        Bitmap cropped;
        try (java.io.FileInputStream in = new java.io.FileInputStream(shadowOf(crop).getResultIntent().getStringExtra("crop_path"))) {
            cropped = BitmapFactory.decodeStream(in);
        }
        int top = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 8);
        assertTrue(Integer.toHexString(top), Color.red(top) > Color.blue(top));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void accountBitmapUtilsTurnsATransposedPictureUpright() {
        // Stored sideways and mirrored: its left pixel, red, is the top one when upright.
        Bitmap stored = Bitmap.createBitmap(new int[]{Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);
        Bitmap upright = com.renvozo.library.account.util.AccountSdkBitmapUtils.getBitmapByOrientation(
                stored, androidx.exifinterface.media.ExifInterface.ORIENTATION_TRANSPOSE, false);
        assertEquals(Color.RED, upright.getPixel(0, 0));
    }

    @Test
    public void cropOfAnUnreadablePictureShowsTheErrorAndCloses() throws Exception {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MTAccount.goCropPhoto(host, "content://media/external/images/media/404", "crop_path", 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        AccountSdkPhotoCropActivity crop = Robolectric.buildActivity(AccountSdkPhotoCropActivity.class, intent)
                .setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog()
                instanceof com.renvozo.library.account.widget.AccountSdkLoadingDialog));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void idCardPhotoIsTakenConfirmedAndWritten() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        new File(AccountSdkBitmapCropUtil.getCameraCropPath()).delete();

        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountSdkCameraActivity.start(page, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT, 5);
        Intent intent = shadowOf(page).getNextStartedActivity();
        AccountSdkCameraActivity camera = Robolectric.buildActivity(AccountSdkCameraActivity.class, intent)
                .setup().get();
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0
                && camera.findViewById(R.id.account_camera_card_v).getVisibility() == android.view.View.VISIBLE);

        // Robolectric's surface never comes up by itself: the preview's surface appears, as on a device.
        android.view.ViewGroup layout = camera.findViewById(R.id.account_camera_layout);
        android.view.SurfaceView surface = (android.view.SurfaceView) layout.getChildAt(0);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, 480, 640);
        waitFor(() -> camera.findViewById(R.id.account_camera_cover_v).getVisibility() == android.view.View.GONE);
        camera.findViewById(R.id.account_camera_take_iv).performClick();
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent confirmIntent = shadowOf(camera).getNextStartedActivity();

        AccountCameraConfirmActivity confirm = Robolectric.buildActivity(AccountCameraConfirmActivity.class,
                confirmIntent).setup().get();
        confirm.findViewById(R.id.accountsdk_camera_confirm_complete).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertNotNull(BitmapFactory.decodeFile(AccountSdkBitmapCropUtil.getCameraCropPath()));
        // The confirmed photo closes the camera with success for the page.
        shadowOf(camera).receiveResult(confirmIntent, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
    }

    @Test
    public void volumeKeyTakesThePhotoAfterTheScreenIsRecreated() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        // The camera screen of an earlier case is never closed: its camera is let go, as its close would.
        java.lang.reflect.Field gate = BaseCameraImpl.class.getDeclaredField("SIGN");
        gate.setAccessible(true);
        ((android.os.ConditionVariable) gate.get(null)).open();
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountSdkCameraActivity.start(page, AccountSdkCameraActivity.ACCOUNT_ACTION_IDCARD_FRONT, 5);
        org.robolectric.android.controller.ActivityController<AccountSdkCameraActivity> controller =
                Robolectric.buildActivity(AccountSdkCameraActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        waitFor(() -> controller.get().findViewById(R.id.account_camera_card_v).getVisibility() == android.view.View.VISIBLE);
        // The screen is rotated: the activity is built again from its saved state.
        AccountSdkCameraActivity camera = controller.recreate().get();
        waitFor(() -> camera.findViewById(R.id.account_camera_card_v).getVisibility() == android.view.View.VISIBLE);
        android.view.ViewGroup layout = camera.findViewById(R.id.account_camera_layout);
        android.view.SurfaceView surface = (android.view.SurfaceView) layout.getChildAt(0);
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(android.graphics.PixelFormat.RGBA_8888, 480, 640);
        waitFor(() -> camera.findViewById(R.id.account_camera_cover_v).getVisibility() == android.view.View.GONE);

        camera.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        camera.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
        waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        assertEquals(AccountCameraConfirmActivity.class.getName(),
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCameraShowsThePermissionNotice() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountSdkCameraActivity.start(page, AccountSdkCameraActivity.ACCOUNT_ACTION_PASSPORT, 5);
        AccountSdkCameraActivity camera = Robolectric.buildActivity(AccountSdkCameraActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The explanation comes up and the system asks; the user refuses.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.renvozo.library.account.widget.AccountCommonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
