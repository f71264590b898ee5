/*
 * A static registry of script handlers supplied from outside. Each one decides through isMyScript
 * whether a URI is its own and handles it in execute. One handler set through setScriptHandler is
 * shared by every subclass.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.utils.Utils;

import java.util.ArrayList;

public abstract class ThirdPartyScript {
	/**
	 * A plain unsynchronized list returned directly by getThirdScripts. It allows duplicates, and
	 * unregister removes only the first matching entry.
	 */
	private static ArrayList<ThirdPartyScript> sThirdScripts = new ArrayList<ThirdPartyScript>();
	private static MTCommandScriptHandler sScriptHandler = null;

	public ThirdPartyScript() {
	}

	public abstract boolean execute(Activity context, CommonWebView webView, Uri uri);

	public abstract boolean isMyScript(CommonWebView commonWebView, Uri uri);

	public static void register(ThirdPartyScript script) {
		if (script == null) {
			throw new IllegalArgumentException("Script must no be null please!!!");
		}
		sThirdScripts.add(script);
	}

	public static void unregister(ThirdPartyScript script) {

		if (script != null) {
			sThirdScripts.remove(script);
		} else {
			Utils.d("CommonWebView", "Do not call unregister script with null object!");
		}
	}

	public static ArrayList<ThirdPartyScript> getThirdScripts() {
		return sThirdScripts;
	}

	public static void setScriptHandler(MTCommandScriptHandler scriptHandler) {
		sScriptHandler = scriptHandler;
	}

	protected MTCommandScriptHandler getScriptHandler() {
		return sScriptHandler;
	}
}
