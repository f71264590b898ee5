/*
 * Callback that receives the tag and message lines that Utils.debug forwards.
 */
package com.renvozo.webview.utils;

public interface WebDebugger
{
  void println(String tag, String msg);
}
