/*
 * Handles a web page's request to show or hide a toast. Every call first dismisses the toast
 * tracked in the shared companion reference. For a show request it parses ToastData and lets the
 * web view's command listener handle it. Otherwise it inflates an image, icon-font or plain-text
 * layout and shows it in one of two ways: as a PopupWindow anchored on the android.R.id.content
 * ancestor, or, when mask is set, as a ToastFragment. Each shown toast is stored in
 * toastWeakReference so the next call, a timer or activity destruction can dismiss it, and a
 * result carrying handlerCode is posted back through MTJs.postMessage.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.device.DeviceUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.lang.ref.WeakReference

/**
 * 通用toast解析协议
 */
class ToastProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    /**
     * Companion state is shared by every ToastProtocol instance, so there is at most one tracked
     * toast across all pages. The reference is typed Any because it holds either a PopupWindow or
     * a ToastFragment; maxTextWidth is 192dp converted to pixels once, when the companion is first
     * initialised.
     */
    companion object {
        // 显示toast协议
        const val PROTOCOL_SHOW = "showToast"
        // 关闭toast协议
        const val PROTOCOL_HIDE = "hideToast"
        // 当前显示的toast的弱引用
        var toastWeakReference: WeakReference<Any>? = null
        // toast文本最大宽度
        val maxTextWidth = DeviceUtils.dip2fpx(192f)
    }

    /**
     * Returns false, whereas UpdateApp returns true for the same hook.
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        // 先关闭已显示的toast
        hideToast()

        val protocolUri = protocolUri
        // Any host other than showToast falls through to the hide branch, not only hideToast.
        if (PROTOCOL_SHOW == protocolUri.host) {
            // 弹出toast
            requestParams(object : MTScriptParamsCallback<ToastData>(ToastData::class.java) {
                override fun onReceiveValue(model: ToastData) {
                    // Returning here, or at the empty-title check below, leaves onReceiveValue
                    // early, so no result is posted back to the page; apply is inline, so its
                    // return exits onReceiveValue.
                    val localWebView = webView ?: return
                    model.apply {
                        if (title.isNullOrEmpty()) {
                            return
                        }
                        Utils.d(PROTOCOL_SHOW, "onReceiveValue: $this")

                        val listener = localWebView.mtCommandScriptListener
                        // A listener that returns true from showToast has handled the toast itself
                        // and the built-in views are skipped; a null listener or a false result
                        // falls back to them.
                        if (listener == null || listener.showToast(this).not()) {
                            if (!image.isNullOrEmpty()) {
                                // 优先展示图片
                                showToast(localWebView.context, image, model)
                            } else if (!icon.isNullOrEmpty()) {
                                // 再是图标
                                showIconToast(localWebView.context, icon, model)
                            } else {
                                // 最后才是默认的toast
                                showToast(localWebView.context, model)
                            }
                        }
                    }

                    // The parsed model is echoed back as the result's params.
                    val result = WebViewResult(
                        handlerCode,
                        Meta(params = model)
                    )
                    val js = "javascript:MTJs.postMessage(${GsonHelper.getInstance().toJson(result)});"
                    evaluateJavascript(js)
                }
            })
        } else {
            // 关闭
            webView?.mtCommandScriptListener?.hideToast()
            // Hide requests reply with an empty Meta.
            val result = WebViewResult(
                handlerCode,
                Meta()
            )
            val js = "javascript:MTJs.postMessage(${GsonHelper.getInstance().toJson(result)});"
            evaluateJavascript(js)
        }
        return true
    }

    private fun hideToast() {
        // If the toast has already been collected, get() yields null, so nothing is dismissed and
        // the field is left unchanged.
        toastWeakReference?.get()?.apply {
            if (this is DialogFragment) {
                dismissAllowingStateLoss()
            } else if (this is PopupWindow) {
                // Exceptions from dismiss are ignored so that hiding never throws into the caller.
                try {
                    dismiss()
                } catch (ex: Exception) {
                }
            }
            toastWeakReference = null
        }
    }

    private fun showToast(context: Context, model: ToastData) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.webview_toast, null)

        val paint = Paint()
        // The title is measured with a fresh Paint at its default text size; a width at or above
        // maxTextWidth selects the multi-line background, otherwise the single-line one is used.
        if (paint.measureText(model.title) >= maxTextWidth) {
            contentView.setBackgroundResource(R.drawable.web_view_toast_mutil_line_bg)
        } else {
            contentView.setBackgroundResource(R.drawable.web_view_toast_bg)
        }

        contentView.findViewById<TextView>(R.id.tv_content).text = model.title
        // Copied to a local so the is-check can smart-cast; for an activity that is not a
        // FragmentActivity nothing is shown, though the result is still posted.
        val activity = activity
        if (activity is FragmentActivity) {
            if (model.mask) {
                // 显示一个蒙层
                showDialogFragment(activity, contentView, model)
            } else {
                showToast(activity, contentView, model)
            }
        }
    }

    private fun showToast(activity: FragmentActivity, contentView: View, model: ToastData) {
        // The web view must be a ViewGroup to serve as the start of the anchor search and as the
        // fallback anchor; otherwise the toast is silently skipped.
        val parentView = webView as? ViewGroup ?: return
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable(0x00000000)) // 透明背景
        }
        // Stored before showing so that a later hideToast, the destroy observer or the timer can
        // find it.
        toastWeakReference = WeakReference(popupWindow)

        // 页面销毁时关闭
        val onLifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                hideToast()
                activity.lifecycle.removeObserver(this)
            }
        }
        // The destroy observer and the delayed close each remove the observer, whichever runs
        // first; removing an observer that is already gone has no effect.
        activity.lifecycle.addObserver(onLifecycleObserver)

        // 显示时长到达后关闭
        contentView.postDelayed({
            // Duration is in milliseconds, so the default 1500 closes the toast after 1.5 seconds.
            hideToast()
            activity.lifecycle.removeObserver(onLifecycleObserver)
        }, model.duration.toLong())

        // 查找 android.R.id.content 作为弹框的父容器
        var contentParentView = parentView.parent as ViewGroup?
        while (contentParentView != null && contentParentView.id != android.R.id.content) {
            // Walks up from the web view's parent until it reaches the view with id
            // android.R.id.content; if none is found, the web view itself becomes the anchor.
            contentParentView = contentParentView.parent as ViewGroup?
        }
        // Centered in the anchor's window with no offset.
        popupWindow.showAtLocation(contentParentView ?: parentView, Gravity.CENTER, 0, 0)
    }

    private fun showDialogFragment(activity: FragmentActivity, contentView: View, model: ToastData) {
        // The fragment keeps the prepared view and closes itself after the duration.
        val toastFragment = ToastFragment(contentView, model)
        toastFragment.show(activity.supportFragmentManager, "showToast")
        // The reference is set after show, which only schedules the fragment transaction.
        toastWeakReference = WeakReference(toastFragment)
    }

    private fun showToast(context: Context, image: String?, model: ToastData) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.webvew_toast_with_image, null)
        val imageView = contentView.findViewById<ImageView>(R.id.iv_icon)
        // Glide loads the image string into iv_icon, with the request tied to the lifecycle of the
        // image view's host.
        Glide.with(imageView).load(image)
            .into(imageView)

        contentView.findViewById<TextView>(R.id.tv_content).text = model.title
        val activity = activity
        if (activity is FragmentActivity) {
            if (model.mask) {
                // 显示一个蒙层
                showDialogFragment(activity, contentView, model)
            } else {
                showToast(activity, contentView, model)
            }
        }
    }

    private fun showIconToast(context: Context, icon: String?, model: ToastData) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.webvew_toast_with_icon, null)

        val iconfont = contentView.findViewById<TextView>(R.id.tv_icon)
        // The icon string is drawn as glyphs of a bundled icon font, which is loaded from assets
        // on each call.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/webview_icomoon.ttf")
        iconfont.typeface = typeface
        // After this, the icon's top margin is set to this font's descent at the view's text size.
        iconfont.text = icon

        (iconfont.layoutParams as ViewGroup.MarginLayoutParams).topMargin = getMarginTop(iconfont.textSize, typeface)

        contentView.findViewById<TextView>(R.id.tv_content).text = model.title
        val activity = activity
        if (activity is FragmentActivity) {
            if (model.mask) {
                // 显示一个蒙层
                showDialogFragment(activity, contentView, model)
            } else {
                showToast(activity, contentView, model)
            }
        }
    }

    /**
     * Returns the descent, the positive distance below the baseline, for the given font and size,
     * truncated to whole pixels: 5.8 becomes 5.
     */
    private fun getMarginTop(textSize: Float, typeface: Typeface): Int {
        val textPaint = Paint()
        textPaint.typeface = typeface
        textPaint.textSize = textSize
        return textPaint.fontMetrics.descent.toInt()
    }

    /**
     * The no-argument constructor lets the framework re-create the fragment on restore;
     * contentView is then null, so the fragment dismisses itself at once and returns no view.
     */
    class ToastFragment(private val contentView: View?, private val model: ToastData?) : DialogFragment() {

        constructor() : this(null, null)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            if (contentView == null) {
                dismissAllowingStateLoss()
            } else {
                // Falls back to 1500 ms if the model is null.
                contentView.postDelayed({
                    dismissAllowingStateLoss()
                }, model?.duration?.toLong() ?: 1500)
            }

            return contentView
        }

        override fun onStart() {
            super.onStart()

            // Neither the back key nor an outside touch closes it; it ends only by its timer or by
            // hideToast.
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.window?.apply {
                setBackgroundDrawable(ColorDrawable(0x00000000))

                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // With zero dim the screen behind stays uncovered, while the dialog window still
                // takes the input.
                attributes.dimAmount = 0f
                attributes.gravity = Gravity.CENTER

                // Assigning the attributes back makes the window apply the edited values.
                attributes = attributes
            }
        }
    }

    /**
     * toast数据实体
     */
    class ToastData : UnProguard {
        // 标题
        @SerializedName("title")
        var title: String? = ""

        // 图标
        @SerializedName("icon")
        var icon: String? = ""

        // 图片地址
        @SerializedName("image")
        var image: String? = ""

        // 显示时长
        @SerializedName("duration")
        var duration = 1500

        // 是否加蒙版
        @SerializedName("mask")
        var mask = false

        /**
         * Used by the debug log in execute.
         */
        override fun toString(): String {
            return "ToastData(title=$title, icon=$icon, image=$image, duration=$duration, mask=$mask)"
        }
    }
}
