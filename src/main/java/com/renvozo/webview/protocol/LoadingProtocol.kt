/*
 * Handles two page commands, chosen by the protocol URI host: one shows a loading indicator and
 * one hides it, and each answers the page by evaluating an MTJs.postMessage call with a JSON
 * WebViewResult. Showing first offers the request to the web view's mtCommandScriptListener. Only
 * when there is no listener, or it returns false, does the class draw its own indicator: a
 * non-cancelable LoadingFragment dialog when mask is true, otherwise a PopupWindow centred over
 * the nearest android.R.id.content ancestor. Both indicators live in companion weak references
 * shared by every instance, and showing one kind always hides the other first.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.GsonHelper
import com.renvozo.webview.utils.UnProguard
import java.lang.ref.WeakReference

class LoadingProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
        MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL_SHOW = "showLoading"
        const val PROTOCOL_HIDE = "hideLoading"

        /**
         * These are companion fields, so a hide command run by a different protocol object finds
         * the indicator that a show command created. Being weak, they may come back empty once
         * nothing else holds the indicator, and show then builds a new one.
         */
        private var loadingPopupWindowWeak: WeakReference<PopupWindow>? = null
        private var loadingFragmentWeak: WeakReference<LoadingFragment>? = null
    }

    override fun execute(): Boolean {
        // Any host other than the two constants does nothing but still returns true.
        when (protocolUri.host) {
            PROTOCOL_SHOW -> {
                // Parameters arrive asynchronously through requestParams, so the reply below is
                // sent only after they are parsed and the indicator step has run.
                val callback = object : MTScriptParamsCallback<LoadingData>(LoadingData::class.java) {
                    override fun onReceiveValue(model: LoadingData) {
                        val webWeak = webView
                        val webViewL = webWeak ?: return
                        val activityL = activity ?: return
                        // Both indicator variants need a FragmentActivity, for its fragment
                        // manager and lifecycle, so a plain Activity gets no indicator and no
                        // reply.
                        if (activityL !is FragmentActivity) {
                            return
                        }
                        val commandScriptListener = webWeak.mtCommandScriptListener
                        // A listener that returns true has drawn its own indicator, so the
                        // built-in one is skipped; the reply below is sent either way.
                        if (commandScriptListener == null ||
                                commandScriptListener.showLoading(model).not()) {
                            var contentView: ViewGroup = webViewL
                            var rootViewParent = contentView.parent as ViewGroup?
                            while (rootViewParent != null) {
                                if (rootViewParent.id == android.R.id.content) {
                                    contentView = rootViewParent
                                    break
                                }
                                rootViewParent = rootViewParent.parent as ViewGroup?
                            }
                            if(model.mask) {
                                showLoadingFragment(activityL, model)
                            } else{
                                showLoadingPopupWindow(activityL, contentView, model)
                            }
                        }
                        // Echoes the parsed title and mask back inside the meta.
                        val webViewResult = WebViewResult(handlerCode, Meta(params = model))
                        val jsonStr = GsonHelper.getInstance().toJson(webViewResult)
                        evaluateJavascript("javascript:MTJs.postMessage($jsonStr);")
                    }
                }
                requestParams(callback)
            }
            PROTOCOL_HIDE -> {
                // Hide dismisses both variants and notifies the listener whichever one is showing,
                // then replies with an empty meta.
                hideLoadingFragment()
                hideLoadingPopupWindow()
                webView?.mtCommandScriptListener?.hideLoading()
                val webViewResult = WebViewResult(handlerCode, Meta())
                val jsonStr = GsonHelper.getInstance().toJson(webViewResult)
                evaluateJavascript("javascript:MTJs.postMessage($jsonStr);")
            }
        }
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    private fun showLoadingPopupWindow(activity: FragmentActivity, rootView: ViewGroup, loadingData: LoadingData) {
        hideLoadingFragment()
        // A window still held by the weak reference is reused, so repeated show commands update
        // its text instead of stacking windows.
        var loadingPopupWindow = loadingPopupWindowWeak?.get()
        if (loadingPopupWindow == null) {
            val contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.webview_loading_dialog, rootView, false)
            loadingPopupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            loadingPopupWindowWeak = WeakReference(loadingPopupWindow)
        }
        // A new observer is added on every show, so several may call hide on destroy; this is
        // harmless because hideLoadingPopupWindow only dismisses a window that is showing.
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(){
                hideLoadingPopupWindow()
            }
        })

        loadingPopupWindow.contentView.findViewById<TextView>(R.id.tv_content).text = loadingData.title
        // showAtLocation runs only for a hidden window, so a second show with a new title just
        // changes the text.
        if (loadingPopupWindow.isShowing.not()) {
            loadingPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        }

        // While the popup is up, Back on the web view dismisses it. The key is consumed only if a
        // window was actually dismissed; otherwise Back passes on.
        webView?.setOnKeyListener(object : View.OnKeyListener{
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    return hideLoadingPopupWindow()
                } else {
                    return false
                }
            }
        })
    }

    private fun showLoadingFragment(activity: FragmentActivity, loadingData: LoadingData){
        hideLoadingPopupWindow()
        var loadingFragment = loadingFragmentWeak?.get()
        // The fragment is built with the first request's data, and later shows reach it through
        // updateContent.
        if (loadingFragment == null) {
            loadingFragment = LoadingFragment(loadingData)
            loadingFragmentWeak = WeakReference(loadingFragment)
        }
        // If the fragment is not yet added, it is shown with the show constant as its tag; once
        // added, only its text changes.
        if (loadingFragment.isAdded.not()) {
            loadingFragment.show(activity.supportFragmentManager, PROTOCOL_SHOW)
        } else {
            loadingFragment.updateContent(loadingData)
        }
    }

    private fun hideLoadingFragment() {
        // The state-loss variant lets hiding work even after the activity has saved its state.
        // Clearing the reference makes the next show build a fresh fragment.
        loadingFragmentWeak?.get()?.dismissAllowingStateLoss()
        loadingFragmentWeak = null
    }

    /**
     * Returns true only when a showing window was dismissed, which the Back key listener uses to
     * decide whether to consume the key. It also removes whatever key listener the web view has,
     * and it drops the weak reference whenever a window was still reachable.
     */
    private fun hideLoadingPopupWindow(): Boolean {
        webView?.setOnKeyListener(null)
        var dismissed = false
        loadingPopupWindowWeak?.get()?.let {
            if ((it.isShowing)) {
                it.dismiss()
                dismissed = true
            }
            loadingPopupWindowWeak = null
        }
        return dismissed
    }

    /**
     * The model defaults to null, which is what the system supplies when it recreates the fragment
     * through the generated no-argument constructor; onCreateView then dismisses it instead of
     * showing an empty dialog.
     */
    class LoadingFragment(private val model: LoadingData? = null) : DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            if(model == null){
                dismissAllowingStateLoss()
                return null
            }
            // Neither touching outside nor Back cancels the masked indicator, so it stays until
            // code dismisses it.
            dialog?.setCanceledOnTouchOutside(false)
            isCancelable = false
            return inflater.inflate(R.layout.webview_loading_dialog, container, false)?.apply {
                findViewById<TextView>(R.id.tv_content).text = model.title
            }
        }

        override fun onStart() {
            super.onStart()
            // This runs in onStart because the dialog window exists by then. The transparent
            // background and a dimAmount of 0 make the modal dialog block input without darkening
            // the page.
            dialog?.window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                attributes = attributes?.also {
                    it.dimAmount = 0F
                }
            }
        }

        fun updateContent(model: LoadingData){
            // Does nothing if the fragment's view has not been created yet.
            view?.findViewById<TextView?>(R.id.tv_content)?.text = model.title
        }
    }


    /**
     * Gson fills this from the page's JSON by field name. Absent fields leave title empty and mask
     * false, and a false mask selects the popup.
     */
    class LoadingData : UnProguard {
        @SerializedName("title")
        var title: String = ""
        @SerializedName("mask")
        var mask: Boolean = false
    }
}
