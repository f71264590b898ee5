/*
 * Claims web view command URIs whose host is miniprogram, then runs an MTCommandMiniProgramScript
 * for them with this script's handler passed on; the result says whether any handler, this
 * script's or the web view's, is present.
 */
package com.renvozo.webview.mtscript.global;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandMiniProgramScript;
import com.renvozo.webview.mtscript.ThirdPartyScript;

public class CommandMiniProgramScript
    extends ThirdPartyScript
{
  
  @Override
  public boolean isMyScript(CommonWebView webView, Uri uri)
  {
    // A null URI is given an empty host, so it is never claimed.
    String host = (uri == null) ? "" : uri.getHost();
    return "miniprogram".equals(host);
  }
  
  @Override
  public boolean execute(Activity activity, CommonWebView webView, Uri uri)
  {
    MTCommandMiniProgramScript script = new MTCommandMiniProgramScript(activity, webView, uri);
    script.setScriptHandler(getScriptHandler());
    script.execute();
    return (getScriptHandler() != null) || (webView.getCommandScriptHandler() != null);
  }
}
