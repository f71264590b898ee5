/*
 * A coroutine scope that also listens to its view's attach state. It does nothing on attach. On
 * detach it unregisters itself, clears the view's scope tag so viewScope builds a new scope next
 * time, and cancels its job, which stops running children.
 */
package com.renvozo.webview.protocol

import android.view.View

import com.renvozo.webview.R

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) : View.OnAttachStateChangeListener,
        CoroutineScope {

    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        view.removeOnAttachStateChangeListener(this)
        view.setTag(R.id.web_view_coroutine_scope_job_key, null)
        coroutineContext.cancel()
    }
}
