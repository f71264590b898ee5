/*
 * Walks a list of permissions in order, asking the system only for those not yet granted while a
 * top-anchored dialog shows the matching title and description. requestPermission skips granted
 * entries by recursing on the index. onRequestPermissionsResult stores each answer in result and
 * then either asks for the next index or dismisses. Dismissal delivers result through
 * onDestroyView, so with A granted, B denied and aborted, and C pending, the callback gets [0, -1,
 * -1] and C is never asked.
 */
package com.renvozo.library.account.fragment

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
import com.renvozo.library.account.R

/**
 * 给用户说明权限相关的Fragment
 */
class RequestPermissionDialogFragment @JvmOverloads constructor(
    private val requestAccountPermissions: List<AccountPermissionBean>? = null,
    private val callback: RequestPermissionCallback? = null
) : DialogFragment() {

    interface RequestPermissionCallback {
        fun onRequestPermissionsResult(
            requestAccountPermissions: List<AccountPermissionBean>,
            grantResults: IntArray
        )
    }

    /**
     * Holds one slot per requested permission in list order, all filled with -1 up front; since
     * PERMISSION_DENIED is also -1, an unanswered entry reads as denied.
     */
    private val result: IntArray =
        IntArray(
            requestAccountPermissions?.size ?: 0,
            init = { -1 }
        )

    private var root: View? = null

    private var tvTitle: TextView? = null

    private var tvDesc: TextView? = null

    /**
     * Remembers the permission being asked so that a result delivered with empty arrays can still
     * be matched to its entry.
     */
    private var currentPermission: String = ""

    companion object {
        private const val REQUEST_CODE = 371
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a list or a callback there is nothing to ask and nobody to report to, so the
        // dialog closes before any view exists.
        if (requestAccountPermissions.isNullOrEmpty() || callback == null) {
            dismissAllowingStateLoss()
            return null
        }
        root = inflater.inflate(R.layout.account_request_permission_tips, container, false)?.apply {
            tvTitle = findViewById(R.id.tv_title)
            tvDesc = findViewById(R.id.tv_desc)
        }
        requestPermission(0)
        return root
    }

    /**
     * 请求指定位置的权限
     */
    private fun requestPermission(index: Int) {
        // onCreateView returns before the first call when the list is null or empty, and later
        // calls come only from a matched list entry, so the assertion holds.
        val requestAccountPermissions = requestAccountPermissions!!

        val requestPermission = requestAccountPermissions[index]
        val permission = requestPermission.permission

        currentPermission = permission

        val isGranted = PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(requireContext(), permission)
        if (isGranted) {
            result[index] = PackageManager.PERMISSION_GRANTED
            when {
                // Granted entries never reach the system prompt; recursion moves to the next
                // index, and after the last entry the dialog is dismissed, which fires the
                // callback.
                index + 1 < requestAccountPermissions.size -> requestPermission(index + 1)
                else -> dismissAllowingStateLoss()
            }
            return
        }

        // 权限未授予直接弹窗提示用户
        root?.visibility = View.VISIBLE
        tvTitle?.text = requestPermission.title
        tvDesc?.text = requestPermission.desc
        requestPermissions(arrayOf(permission), REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 判断是否为当前Fragment请求的权限
        if (REQUEST_CODE != requestCode) return
        val requestCount = requestAccountPermissions?.size ?: 0
        var updated = false
        var nextPermission = -1
        // Android delivers empty arrays when a request is interrupted, so the permission falls
        // back to currentPermission and the grant state is read directly.
        val permission = if (permissions.isEmpty()) currentPermission else permissions[0]

        val permissionGrantResult = if (grantResults.isNotEmpty()) {
            grantResults[0]
        } else {
            ContextCompat.checkSelfPermission(requireContext(), permission)
        }

        // Every entry equal to the answered permission is updated, so a duplicate in the list gets
        // the same result, and the last match decides nextPermission.
        requestAccountPermissions?.forEachIndexed { index, accountPermissionBean ->
            if (accountPermissionBean.permission == permission) {
                updated = true
                result[index] = permissionGrantResult

                // A denied entry marked aborted leaves nextPermission at -1, and so does an
                // answered last entry; in both cases the dialog dismisses below.
                when {
                    // 存在权限被拒绝，且被拒绝后终止请求权限，直接结束
                    PackageManager.PERMISSION_DENIED == permissionGrantResult &&
                            accountPermissionBean.aborted -> {

                    }
                    // 存在后续其他权限，设置权限位置
                    index + 1 < requestCount -> {
                        nextPermission = index + 1
                    }
                }
            }
        }

        when {
            -1 != nextPermission -> requestPermission(nextPermission)
            // When no entry matched the answered permission, neither branch runs and the dialog
            // stays open.
            updated -> dismissAllowingStateLoss()
            else -> {

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The callback fires once the dialog goes, with whatever the result array holds then,
        // including -1 for unasked permissions; a configuration change reports nothing early.
        if (activity?.isChangingConfigurations == true) return
        callback?.onRequestPermissionsResult(requestAccountPermissions ?: return, result)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.run {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width strip at the top
            // with no dimming behind it.
            attributes = attributes.apply {
                dimAmount = 0F
                gravity = Gravity.TOP
                width = -1
                height = -2
            }
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
