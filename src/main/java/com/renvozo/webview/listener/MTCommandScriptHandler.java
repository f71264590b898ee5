/*
 * Hook for a mini program request coming from page script. The default only calls Utils.w with a
 * tag and a message, so any real behaviour has to come from a subclass override.
 */
package com.renvozo.webview.listener;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandMiniProgramScript;
import com.renvozo.webview.utils.Utils;

public class MTCommandScriptHandler {
    public void onOpenWeChatMiniProgram(Activity activity, CommonWebView commonWebView, MTCommandMiniProgramScript.Model model) {
        Utils.w("CommonWebView", "call onOpenWeChatMiniProgram");
    }
}
