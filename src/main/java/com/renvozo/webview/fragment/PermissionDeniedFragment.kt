/*
 * Builds a plain AlertDialog from string resources, with a title, a message and one acknowledge
 * button. As a DialogFragment, it is rebuilt through onCreateDialog after the activity is
 * recreated.
 */
package com.renvozo.webview.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.renvozo.webview.R

/**
 * Tells the user that the camera permission was refused, so the page cannot take a photo.
 */
class PermissionDeniedFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.web_view_camera_permission_title)
            .setMessage(R.string.web_view_permission_denied)
            .setPositiveButton(R.string.web_view_permission_denied_ok, null)
            .create()
    }
}
