/*
 * Handles the page's updateApp request. The command listener gets the first chance to show its own
 * dialog; otherwise a FragmentActivity shows the built-in UpdateDialogFragment, whose confirm
 * button opens the app market for this app's package. In both cases an empty result carrying
 * handlerCode is then posted back to the page.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.Utils

class UpdateApp(
        activity: Activity,
        val commonWebView: CommonWebView,
        protocol: Uri
) : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "updateApp"
    }

    override fun isNeedProcessInterval(): Boolean {
        // Returns true, unlike ToastProtocol.
        return true
    }

    override fun execute(): Boolean {
        // A null listener and one returning false both lead to the built-in dialog; only true
        // skips it.
        if (commonWebView.mtCommandScriptListener?.showUpdateAppDialog() != true) {
            // Without an activity it returns false and posts no result; a non-FragmentActivity
            // returns true, also without posting a result.
            val localActivity = activity ?: return false
            if (localActivity !is FragmentActivity) {
                return true
            }

            UpdateDialogFragment().show(localActivity.supportFragmentManager, "UpdateDialogFragment")
        }
        // The page gets the same empty result whether the listener or the built-in dialog handled
        // the request.
        val result = WebViewResult(handlerCode, meta = Meta())
        val js = "javascript:MTJs.postMessage(${GsonHelper.getInstance().toJson(result)});"
        evaluateJavascript(js)
        return true
    }

    /**
     * Reuses the confirm-dialog layout with the title hidden; confirm opens the market page for
     * this app's own package and closes the dialog.
     */
    class UpdateDialogFragment : DialogFragment() {

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val rootView = inflater.inflate(R.layout.webview_confirm_dialog, container, false)

            rootView.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.tv_content).text = getString(R.string.webivew_upgrade_content)
            val confirmText = rootView.findViewById<TextView>(R.id.tv_confirm)
            confirmText.text = getString(R.string.webivew_goto_upgrade)
            confirmText.setTextColor(Color.WHITE)
            confirmText.setOnClickListener {
                Utils.startAppMarket(it.context, it.context.packageName)
                dismissAllowingStateLoss()
            }

            // Safe call, so a layout without tv_cancel still works.
            rootView.findViewById<TextView>(R.id.tv_cancel)?.apply {
                text = getString(R.string.webivew_not_upgrade)
                setOnClickListener { dismissAllowingStateLoss() }
            }

            return rootView
        }

        override fun onStart() {
            super.onStart()

            dialog?.window?.let { window ->
                window.attributes = window.attributes.apply {
                    // The width is 280/360 of the screen width, multiplied first in integer math:
                    // 1080 px gives 302400 / 360 = 840 px.
                    width = 280 * Resources.getSystem().displayMetrics.widthPixels / 360
                }
                // A transparent window background leaves only the layout's own background visible.
                window.setBackgroundDrawable(ColorDrawable(0x00000000))
            }
        }
    }
}
