/*
 * A banner dialog walks a permission list one entry at a time. For each entry it skips the request
 * if the permission is already held, and otherwise shows the entry's title and description while
 * the system prompt is up. `requestPermission` and `onRequestPermissionsResult` call each other to
 * advance through the list. They share `result`, which holds one slot per list entry, and
 * `currentPermission`. The callback receives the list and `result` when the view is destroyed.
 */
package com.renvozo.webview.fragment

import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.renvozo.webview.R

class RequestPermissionDialogFragment @JvmOverloads constructor(
    private val requestWebViewPermissions: List<WebViewPermissionBean>? = null,
    private val callback: RequestPermissionCallback? = null
) :
    DialogFragment() {

    private var root: View? = null
    private var tvTitle: TextView? = null
    private var tvDesc: TextView? = null
    /**
     * Slots start at -1, which equals `PERMISSION_DENIED`, so an entry never reached reads as a
     * denial. For example, with three entries where the second is aborted and denied, the callback
     * gets [0, -1, -1].
     */
    private val result = IntArray(requestWebViewPermissions?.size ?: 0) { -1 }
    private var currentPermission: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The chain needs a non-empty list and a callback. Without them the dialog dismisses and
        // returns no view.
        if (requestWebViewPermissions != null && requestWebViewPermissions.isNotEmpty() && callback != null) {
            root = inflater.inflate(R.layout.webview_request_permission_tips, container, false)
            tvTitle = root?.findViewById(R.id.tv_title)
            tvDesc = root?.findViewById(R.id.tv_desc)
            requestPermission(0)
        } else {
            dismissAllowingStateLoss()
            return null
        }

        return root
    }

    private fun requestPermission(index: Int) {
        val context = requireContext()
        // `index` stays in range because callers pass only 0 on a non-empty list or `i + 1` below
        // the size.
        val permissionBean = requestWebViewPermissions!![index]
        currentPermission = permissionBean.permission
        if (ContextCompat.checkSelfPermission(
                context,
                permissionBean.permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            result[index] = PackageManager.PERMISSION_GRANTED
            // Permissions that are already granted are stepped over by recursion. If every
            // permission is held, the dialog closes without the banner ever being made visible.
            if (index + 1 < requestWebViewPermissions!!.size) {
                requestPermission(index + 1)
            } else {
                dismissAllowingStateLoss()
            }
        } else {
            root?.visibility = View.VISIBLE
            tvTitle?.text = permissionBean.title
            tvDesc?.text = permissionBean.desc
            requestPermissions(arrayOf(permissionBean.permission), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (REQUEST_CODE == requestCode) {
            var index = -1
            var hasThePermissionDesc = false
            // An interrupted request can return empty arrays. In that case the permission falls
            // back to the one last asked for, and its state is read again directly.
            val permission = if (permissions.isNotEmpty()) permissions[0] else currentPermission
            val grantResult = if (grantResults.isNotEmpty()) grantResults[0] else
                ContextCompat.checkSelfPermission(requireContext(), permission)
            // Every entry with a matching permission string records the result. If a permission
            // appears twice, the entry after the last match is the one requested next.
            requestWebViewPermissions?.forEachIndexed { i, permissionBean ->
                if (permissionBean.permission == permission) {
                    result[i] = grantResult
                    // A denied "aborted" permission stops the chain
                    if ((!permissionBean.aborted || PackageManager.PERMISSION_DENIED != grantResult) &&
                        i + 1 < requestWebViewPermissions.size
                    ) {
                        index = i + 1
                    }
                    hasThePermissionDesc = true
                }
            }
            // If there is no match at all, nothing happens and the dialog stays open. If there is
            // a match but no next entry, the chain is finished or stopped.
            if (index != -1) {
                requestPermission(index)
            } else if (hasThePermissionDesc) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Results are reported once the dialog goes, whether the chain finished, stopped or was
        // dismissed; a configuration change reports nothing early.
        if (activity?.isChangingConfigurations != true) {
            callback?.onRequestPermissionsResult(requestWebViewPermissions!!, result)
        }
    }

    override fun onStart() {
        super.onStart()
        // An outside tap cannot close the dialog while a prompt is pending.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.run {
            attributes = attributes.apply {
                dimAmount = 0.0f
                gravity = Gravity.TOP
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    companion object {
        private const val REQUEST_CODE = 0x173
    }

    /**
     * `grantResults` is parallel to the list: it has the same length, and each slot is 0 for
     * granted or -1 for denied or not reached.
     */
    interface RequestPermissionCallback {
        fun onRequestPermissionsResult(
            requestWebViewPermissions: List<WebViewPermissionBean>,
            grantResults: IntArray
        )
    }
}
