/*
 * A dialog docked to the bottom of the screen offers camera, gallery and cancel entries and passes
 * every tap to `onClickListener`, which must be set before the view is created. The shared
 * `clicked` flag lets `onDestroyView` tell a tap apart from a close with no tap, and the second
 * case still reaches the listener as cancel.
 */
package com.renvozo.webview.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.renvozo.webview.R

class ChooserFragment : DialogFragment() {
    var clicked: Boolean = false
    var onClickListener: View.OnClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no listener there is no one to report to, so the dialog closes at once and builds
        // no view.
        if (onClickListener == null) {
            dismissAllowingStateLoss()
            return null
        }

        return inflater.inflate(R.layout.web_view_fragment_chooser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val listener = View.OnClickListener { v ->
            clicked = true
            onClickListener?.onClick(v)
        }
        view.findViewById<View>(R.id.tv_camera).setOnClickListener(listener)
        view.findViewById<View>(R.id.tv_gallery).setOnClickListener(listener)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Closing without a choice is reported as a cancel click
        if (!clicked) {
            onClickListener?.onClick(view?.findViewById<View>(R.id.tv_cancel))
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.run {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            // The window applies the changed layout fields only when the attributes are assigned
            // back.
            attributes = attributes
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
