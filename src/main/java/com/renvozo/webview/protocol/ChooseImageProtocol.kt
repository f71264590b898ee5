package com.renvozo.webview.protocol

import android.view.View

import com.renvozo.webview.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val View.viewScope: CoroutineScope
    get() {
        val old = getTag(R.id.web_view_coroutine_scope_job_key) as CoroutineScope?
        if (old != null) return old

        val scope = CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        setTag(R.id.web_view_coroutine_scope_job_key, scope)
        addOnAttachStateChangeListener(scope)
        return scope
    }
