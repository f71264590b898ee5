/*
 * Handles the showModal script call: execute reads the JSON params into DialogData and offers them
 * to the web view's script listener. If the listener does not take them, it shows
 * CommonDialogFragment on a FragmentActivity instead. Either path ends in onResult, which posts a
 * confirm/cancel object back to the page through MTJs.postMessage. The fragment styles its buttons
 * and window from DialogData and falls back to that class's default colours for strings it cannot
 * parse. It reports one result per dismissal by clearing handleDismissCallback once a button has
 * already reported.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptListener
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard

/**
 * 显示一个 modal 对话框
 */
class DialogProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol), MTCommandScriptListener.OnModalCallback {

    companion object {
        const val PROTOCOL = "showModal"
    }

    /**
     * Returns true at once, and the dialog and its result follow once the params arrive. If the
     * activity is not a FragmentActivity, nothing is shown and no result is posted.
     */
    override fun execute(): Boolean {
        requestParams(object : MTScriptParamsCallback<DialogData>(DialogData::class.java) {
            override fun onReceiveValue(model: DialogData) {
                activity?.let {
                    if (it is FragmentActivity) {
                        // A listener that returns true owns the modal and must call onResult
                        // itself; a null or false answer falls through to the built-in fragment.
                        if (webView?.mtCommandScriptListener?.showModal(model, this@DialogProtocol) != true) {
                            CommonDialogFragment(model, this@DialogProtocol).show(it.supportFragmentManager, "showModal")
                        }
                    }
                }
            }
        })
        return true
    }

    /**
     * Echoes the received params under meta and always sets confirm and cancel as opposites, e.g.
     * clickConfirm false gives confirm false and cancel true.
     */
    override fun onResult(modal: DialogData, clickConfirm: Boolean) {
        val result = if (clickConfirm) {
            WebViewResult(handlerCode, Meta(params = modal), mapOf("confirm" to true, "cancel" to false))
        } else {
            WebViewResult(handlerCode, Meta(params = modal), mapOf("confirm" to false, "cancel" to true))
        }
        evaluateJavascript("javascript:MTJs.postMessage(${GsonHelper.getInstance().toJson(result)});")
    }

    override fun isNeedProcessInterval(): Boolean = false

    class CommonDialogFragment(
        private val model: DialogData? = null,
        private val dialogProtocol: DialogProtocol? = null
    ) : DialogFragment() {


        /**
         * Starts true so that any dismissal not caused by a button, such as the back key or an
         * outside touch, reports cancel from onDestroyView. Both buttons clear it after reporting,
         * so no second result is sent.
         */
        private var handleDismissCallback: Boolean = true

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // With no model there is nothing to show. The later cancel() in onDestroyView then
            // does nothing, because it needs a model.
            if (model == null) {
                dismissAllowingStateLoss()
                return null
            }
            // showCancel picks the two-button layout; false gives the single-confirm layout.
            val view = if (model.showCancel) {
                inflater.inflate(R.layout.webview_confirm_dialog, container, false)
            } else {
                inflater.inflate(R.layout.webview_single_confirm_dialog, container, false)
            }
            val contentView = view.findViewById<TextView>(R.id.tv_title)
            contentView.text = model.title
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            tvContent.text = model.content

            val confirmView = view.findViewById<TextView>(R.id.tv_confirm)
            // Empty text keeps whatever label the inflated layout already has.
            if (model.confirmText.isNotEmpty()) {
                confirmView.text = model.confirmText
            }
            (ContextCompat.getDrawable(confirmView.context, R.drawable.web_view_dialog_confirm_bg) as? GradientDrawable)?.apply {
                // Recolours the confirm drawable; an unparseable string such as "#12" falls back
                // to the default #FD3960.
                setColor(parseColorOr(model.confirmBgColor, DialogData().confirmBgColor))
                confirmView.background = this
            }
            confirmView.setTextColor(parseColorOr(model.confirmColor, DialogData().confirmColor))
            confirmView.setOnClickListener {
                dialogProtocol?.onResult(model, true)
                handleDismissCallback = false
                dismissAllowingStateLoss()
            }

            // Skipped entirely when the inflated layout has no tv_cancel view.
            view.findViewById<TextView>(R.id.tv_cancel)?.run {
                if (model.cancelText.isNotEmpty()) {
                    text = model.cancelText
                }
                setTextColor(parseColorOr(model.cancelColor, DialogData().cancelColor))
                (ContextCompat.getDrawable(context, R.drawable.web_view_dialog_cancel_bg) as? GradientDrawable)?.apply {
                    setColor(parseColorOr(model.cancelBgColor, DialogData().cancelBgColor))
                    background = this
                }
                setOnClickListener {
                    cancel()
                    handleDismissCallback = false
                    dismissAllowingStateLoss()
                }
            }
            // maskClosable controls dismissal by outside touch, and back controls dismissal by the
            // back key. Both paths reach onDestroyView with the flag still true, so they report
            // cancel.
            dialog?.setCanceledOnTouchOutside(model.maskClosable)
            isCancelable = model.back
            return view
        }

        override fun onDestroyView() {
            if (handleDismissCallback) {
                cancel()
            }
            super.onDestroyView()
        }

        override fun onStart() {
            super.onStart()
            dialog?.window?.let { window ->
                val params = window.attributes
                model?.let {
                    // Dialog width is 280/360 of the screen width in pixels, e.g. 1080 px gives
                    // 840 px.
                    params.width = Resources.getSystem().displayMetrics.widthPixels * 280 / 360
                    if (!it.mask) {
                        params.dimAmount = 0.0f
                    } else {
                        // Only the alpha byte of maskColor is used as the dim amount; the default
                        // #2D000000 has alpha 0x2D = 45, giving 45/255 ≈ 0.18.
                        params.dimAmount = Color.alpha(parseColorOr(it.maskColor, DialogData().maskColor)) / 255f
                    }
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                window.attributes = params
            }
        }

        /**
         * Color.parseColor throws IllegalArgumentException on text it cannot read. Every caller
         * passes a DialogData default as the fallback.
         */
        private fun parseColorOr(color: String, fallback: String): Int {
            return try {
                Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                Color.parseColor(fallback)
            }
        }

        private fun cancel() {
            model?.let { dialogProtocol?.onResult(it, false) }
        }
    }

    /**
     * Gson-bound modal options. Property defaults apply to keys missing from the JSON and also
     * serve as the fragment's colour fallbacks.
     */
    class DialogData : UnProguard {

        @SerializedName("title")
        var title: String = ""

        @SerializedName("content")
        var content: String = ""

        @SerializedName("showCancel")
        var showCancel: Boolean = true

        @SerializedName("cancelText")
        var cancelText: String = ""

        @SerializedName("cancelColor")
        var cancelColor: String = "#000000"

        @SerializedName("cancelBgColor")
        var cancelBgColor: String = "#F7F7F8"

        @SerializedName("confirmText")
        var confirmText: String = ""

        @SerializedName("confirmColor")
        var confirmColor: String = "#576B95"

        @SerializedName("confirmBgColor")
        var confirmBgColor: String = "#FD3960"

        @SerializedName("mask")
        var mask: Boolean = true

        @SerializedName("maskClosable")
        var maskClosable: Boolean = true

        @SerializedName("maskColor")
        var maskColor: String = "#2D000000"

        @SerializedName("back")
        var back: Boolean = true
    }

}
