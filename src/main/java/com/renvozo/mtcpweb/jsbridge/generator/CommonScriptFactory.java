/*
 * Builds the JavaScript strings that native code sends into the page, nearly all as javascript:
 * URLs that call MPJs.dispatchEvent or MPJs.postMessage. The init and update events read the
 * access token, language and local language at call time, so each call reflects the current login
 * and locale. Handler, event and action names pass through escapeJsString before they are placed
 * inside single-quoted literals. Payload values are either written as given or serialized by Gson.
 * createGetShareMetaScript is the one script without the javascript: prefix, and it returns a
 * value: a JSON string built from Open Graph meta tags.
 */
package com.renvozo.mtcpweb.jsbridge.generator;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.device.LocalizeUtil;
import com.renvozo.mtcpweb.manager.AccessTokenKeeper;
import com.renvozo.mtcpweb.util.ApkUtil;

import java.util.HashMap;
import java.util.Map;

public class CommonScriptFactory {

    public static String createInitDispatchScript(String extraData) {
        // Converts the screen width from pixels to density-independent units; for example, 1080 px
        // at density 3.0 gives 360.
        int width = (int) (DeviceUtils.getScreenWidth() / DeviceUtils.getDensityValue());
        String accessToken = AccessTokenKeeper.getAccessToken();
        String language = ApkUtil.getLanguage();
        int local = LocalizeUtil.getLocalLanguage();
        // The data key is added only when extraData is non-empty. Its text is inserted verbatim,
        // so it must already be a valid JavaScript expression, such as a JSON object.
        if (TextUtils.isEmpty(extraData)) {
            return new StringBuilder()
                    .append("javascript:MPJs.dispatchEvent('")
                    .append("_init_")
                    .append("', {width:")
                    .append(width)
                    .append(", access_token: '")
                    .append(accessToken)
                    .append("', language: '")
                    .append(language)
                    .append("', local:")
                    .append(local)
                    .append("});")
                    .toString();
        } else {
            return new StringBuilder()
                    .append("javascript:MPJs.dispatchEvent('")
                    .append("_init_")
                    .append("', {width:")
                    .append(width)
                    .append(", access_token: '")
                    .append(accessToken)
                    .append("', language: '")
                    .append(language)
                    .append("', local:")
                    .append(local)
                    .append(", data: ")
                    .append(extraData)
                    .append("});")
                    .toString();
        }
    }

    //{key : value}
    public static String createPostMessageScript(String callbackName, HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:")
                .append("MPJs.postMessage({");
        // Each key and value is written raw, so a value must already be a JavaScript literal. For
        // example, the pair count and 3 yields count:3, and a string value needs its own quotes.
        // The trailing comma is always followed by the handler entry.
        if (map != null) {
            for (HashMap.Entry<String, String> entry : map.entrySet()) {
                builder.append(entry.getKey()).append(":").append(entry.getValue()).append(",");
            }
        }
        builder.append("handler:'").append(escapeJsString(callbackName)).append("'});");
        return builder.toString();
    }

    /**
     * Makes any text fit inside a single-quoted JavaScript literal; null becomes the text "null"
     * through String.valueOf. For example, a'b<c becomes a\'b\x3cc.
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // Percent signs, angle brackets and the two Unicode line separators are escaped as
                // well. This lets the literal survive percent-decoding of a javascript: URL, keeps
                // it from closing an HTML script tag, and stops it being split by a character that
                // JavaScript treats as a line end.
                case '%':
                    sb.append("\\x25");
                    break;
                case '<':
                    sb.append("\\x3c");
                    break;
                case '>':
                    sb.append("\\x3e");
                    break;
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    //{data:json}
    public static String createPostJsonScript(String callbackName, Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:")
                .append("MPJs.postMessage({");
        if (map != null) {
            // Unlike createPostMessageScript, values here go through Gson, which quotes and
            // escapes them, so plain strings are fine. A null map leaves out the data key
            // entirely.
            JsonObject jsonObject = new JsonObject();
            for (HashMap.Entry<String, String> entry : map.entrySet()) {
                jsonObject.addProperty(entry.getKey(), entry.getValue());
            }
            builder.append("data:").append(jsonObject.toString()).append(",");
        }
        builder.append("handler:'").append(escapeJsString(callbackName)).append("'});");
        return builder.toString();
    }

    public static String createUpdateDispatchScript() {
        return new StringBuilder()
                .append("javascript:MPJs.dispatchEvent('")
                .append("_update_")
                .append("',")
                .append("{access_token:'")
                .append(AccessTokenKeeper.getAccessToken())
                .append("', local:")
                .append(LocalizeUtil.getLocalLanguage())
                .append(", language: '").append(ApkUtil.getLanguage())
                .append("'});").toString();
    }

    //{canGoBack : number}
    public static String createActionEventScript(String actionName, boolean canGoBack) {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:")
                .append("MPJs.dispatchEvent('")
                .append(escapeJsString(actionName))
                .append("',")
                .append("{")
                .append("canGoBack:").append(canGoBack ? 1 : 0)
                .append("});");
        return builder.toString();
    }

    //json : json
    public static String createDispatchEventScript(String eventName, Object json) {
        try {
            // Gson serializes the payload and turns a null object into null. If serialization
            // throws, an empty object is dispatched instead, so the event still fires.
            return "javascript:MPJs.dispatchEvent('" + escapeJsString(eventName) + "'," + new Gson().toJson(json) + ");";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "javascript:MPJs.dispatchEvent('" + escapeJsString(eventName) + "',{});";
    }

    public static String createGetShareMetaScript() {
        // Written as an immediately invoked function without the javascript: prefix, so the caller
        // can read its return value. For each meta tag whose property is og:title, og:description,
        // og:image or og:url, it stores the content under title, description, image or link. A
        // later duplicate tag overwrites an earlier one.
        return "(function(){"
                + "var i, metaFields = document.getElementsByTagName(\"meta\"), result = {};"
                + "for (i = 0; i< metaFields.length; i++) {"
                + "var s = metaFields[i].getAttribute('property');"
                + "switch (s) {"
                + "case 'og:title':"
                + "result['title'] = metaFields[i].content;"
                + "break;"
                + "case 'og:description':"
                + "result['description'] = metaFields[i].content;"
                + "break;"
                + "case 'og:image':"
                + "result['image'] = metaFields[i].content;"
                + "break;"
                + "case 'og:url':"
                + "result['link'] = metaFields[i].content;"
                + "break;"
                + "default:"
                + "break;"
                + "}"
                + "}"
                + " return JSON.stringify(result);"
                + "})()";
    }

    public static String createCallShareInfoScript() {
        return "javascript:MPJs.callSharePageInfo();";
    }

    public static String createPullToRefreshDispatchScript() {
        // Dispatches the pull-to-refresh event with no payload argument.
        return new StringBuilder()
                .append("javascript:MPJs.dispatchEvent('")
                .append("_pullrefresh_")
                .append("');").toString();
    }
}
