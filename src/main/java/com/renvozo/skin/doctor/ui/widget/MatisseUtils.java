/*
 * Launches the system content picker, limited to openable images, through a chooser. The
 * one-argument form asks for a single image.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.skin.doctor.utils.C;

/**
 * Opens the image picker; the chosen images come back to the activity's onActivityResult under
 * C.REQUEST_IMAGE_CODE.
 */
public class MatisseUtils {

    public static void toChooseImage(Activity activity) {
        toChooseImage(activity, 1);
    }

    public static void toChooseImage(Activity activity, int maxSelectable) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only whether maxSelectable exceeds one reaches the intent: 1 gives single selection, and
        // any larger number allows several images with no upper limit.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        // No chooser title is given.
        activity.startActivityForResult(Intent.createChooser(intent, null), C.REQUEST_IMAGE_CODE);
    }
}
