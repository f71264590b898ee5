/*
 * Builds JavaScript strings that the Android side runs in a web view: the bridge script, the
 * `_init_` event with device and app fields, `postMessage` replies addressed to a page handler,
 * and image payloads produced after optionally scaling and saving a picture. The bridge script
 * must run first, because every other string calls `MTJs`, and the bridge defines it on window.
 * `createJudgeMTJs` gives an expression that is true while `MTJs` is still missing. Handlers,
 * extra data and map values go into the JavaScript source verbatim, so callers must pass them
 * already in JavaScript literal form.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.app.AppUtils;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.ContentResolverUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.Base64Util;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MTJavaScriptFactory {

    private static final String INIT_JS = "!function(a,b){function c(a){var b=Object.keys(a);if(1!=b.length)throw new Error(\"scheme can only have one key\");var c=b[0];if(!c)throw new Error(\"invalid scheme name\");var d=a[c];if(!y(d))throw new Error(\"scheme value not string\");return c+\"://\"+d}function d(a,b,d){b=b?d?g(JSON.stringify(b)):JSON.stringify(b):\"\",a=z(a)?c(a):\"mtcommand://\"+a;var f=a+(b?\"?\"+b:\"\"),h=e(f,b);return a+=\"?handler=\"+h,{scheme:a,cmd:f,params:b,handler:h,unbind:function(){}}}function e(a,b){var c=H[a];return c||(c=E++),H[a]=c,H[\"__\"+c]=b,c}function f(a){return\"MTJsWebviewConnect\"+a}function g(a){try{a=decodeURIComponent(a)}catch(b){}return a}function h(a){return a&&y(a)&&(a=encodeURIComponent(g(a))),a}function i(b,c){j(b);var d=f(b);c&&(G[d]=c,a.addEventListener(d,c,!1))}function j(b){var c=f(b),d=G[c];d&&(delete G[c],a.removeEventListener(c,d,!1))}function k(a,b,c,e){e=e||{};var f=void 0==e.once||e.once,g=void 0==e.decode||e.decode,h=d(a,b,g);return A(c)&&(i(h.handler,function(a){var b=a.data;f&&j(b.handler),c.call(MTJs,b)}),h.unbind=function(){if(!f)return j(h.handler),!0}),n(h.scheme),h}function l(a){var b=f(a.handler);return m(b,a),this}function m(c,d){var e=F[c];return e||(A(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):A(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),F[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}function n(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}function o(a){if(!a)return\"\";a=\"__\"+a;var b;return b=H[a]?H[a]:\"\"}function p(a){if(!z(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),K=a,this}function q(a){if(L)return L;var c=200,d=200,e=10;return z(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),L={title:K.title||r(\"title\")||b.title,image:K.image||r(\"image\")||s(c,d),description:K.description||r(\"description\")||t(e),link:K.link||r(\"link\")||location.href}}function r(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}function s(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}function t(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(B(k)>=a)return k}}return\"\"}function u(a){var b={},c=\"sharePageInfo\",d=q(a);for(var e in d)d.hasOwnProperty(e)&&(K[e]?b[e]=encodeURIComponent(g(K[e])):b[e]=encodeURIComponent(d[e]));return A(K.success)?k(c,b,function(a){K.success(a)}):k(c,b),this}function v(b){return a.postImageData=function(){return M?b:void androidPostImageData.saveShareImage(b)},this}function w(b){return M?(a.postImageData=function(){return b},k(\"postImageData\")):(androidresult.saveToClient(b),this)}function x(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",z(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+h(\"\"+(z(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+h(\"\"+(z(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function y(a){return\"string\"==typeof a}function z(a){return\"[object Object]\"==Object.prototype.toString.call(a)}function A(a){return\"function\"==typeof a}function B(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}function C(b,c){switch(b){case\"back\":P.needControlBack=!0;break;case\"close\":P.needControlClose=!0;break;default:return!1}var d=\"_mtjs_webview_\"+b+\"_\";a.addEventListener(d,c,!1)}var D=580,E=1,F={},G={},H={},I=!1,J=!1,K={},L=null,M=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),N=a.androidPostImageData;N=z(N)?N:{},N.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=N;var O=a.androidresult;O=z(O)?O:{},O.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=O;var P={v:D,nativeCall:k,postMessage:l,dispatchEvent:m,send:n,getParams:o,onSharePageInfo:p,getSharePageInfo:q,callSharePageInfo:u,saveShareImage:v,saveToClient:w,stringify:x,isString:y,isObject:z,isFn:A,getByte:B,needControlBack:I,needControlClose:J,setNeedControl:C};a.MTJs=P,a.WebviewJsBridge=P,a.MPJs=P,[\"Webview\",\"Meipai\"].forEach(function(a,b){P.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);";

    /**
     * When this key is in extraJsInitParams, its value overrides webLanguage, and it is never
     * written out as a separate field.
     */
    public static final String EXTRA_PARAMS_LANGUAGE = "language";
    /**
     * Takes the extra data, the per-view init parameters and the language from the given view; the
     * view must not be null here.
     */
    public static String createInitDispatchJS(CommonWebView webView) {
        return createInitDispatchJS(webView, webView.getExtraData(), webView.getExtraJsInitParams(), webView.getWebLanguage());
    }

    /**
     * Without a view, softid comes from the static CommonWebView.getSoftId() and the language from
     * Utils.getHttpLangParam().
     */
    public static String createInitDispatchJS(String extraData, Map<String, String> extraJsInitParams) {
        return createInitDispatchJS(null, extraData, extraJsInitParams, Utils.getHttpLangParam());
    }

    /**
     * Produces `javascript:MTJs.dispatchEvent('_init_', {...});`. Outside basic mode with no
     * extras, the object holds width, device, ram, lowMachine, language, appVersion, istest,
     * platform, softid and h5debug. Keys from both maps are appended as unquoted property names. A
     * key present in both maps appears twice, and JavaScript keeps the later one, the global
     * config's value.
     */
    public static String createInitDispatchJS(CommonWebView webView, String extraData, Map<String, String> extraJsInitParams, String webLanguage) {
        // A null or empty "language" keeps the webLanguage passed in. {"language": "fr"} turns it
        // into 'fr', but only the non-basic branch writes the language at all.
        if (extraJsInitParams != null && extraJsInitParams.containsKey(EXTRA_PARAMS_LANGUAGE)) {
            String language = extraJsInitParams.get(EXTRA_PARAMS_LANGUAGE);
            if (!TextUtils.isEmpty(language)) {
                webLanguage = language;
            }
        }

        StringBuilder initStringBuilder = new StringBuilder();
        initStringBuilder.append("javascript:MTJs.dispatchEvent('_init_', {");
        // Basic mode sends only appVersion among the device fields. Each branch writes at least
        // one field, so the ", " prefixes that follow never produce an invalid `{,`.
        if (CommonWebView.isBasicMode()) {
            initStringBuilder.append(" appVersion: ").append("'").append(AppUtils.getApkVersionName()).append("'");
        } else {
            // Memory is read once and reused, so the ram field and the lowMachine verdict always
            // describe the same value.
            int ram = MTCommandWebH5Utils.getTotalMemory();
            initStringBuilder.append("width:").append(MTCommandWebH5Utils.getDevicePhysicsWidth())
                    .append(", device:").append("'").append(DeviceUtils.getDeviceMode()).append("'")
                    .append(", ram:").append(ram)
                    .append(", lowMachine:").append(MTCommandWebH5Utils.isLowerMachine(ram) ? "true" : "false")
                    .append(", language: ").append("'").append(webLanguage).append("'")
                    .append(", appVersion: ").append("'").append(AppUtils.getApkVersionName()).append("'");
        }

        // istest is sent as the number 1 or 0, h5debug as a boolean literal, and platform is
        // always the constant 2.
        initStringBuilder.append(", istest:").append(CommonWebView.getIsForTest() ? 1 : 0)
                .append(", platform:").append(2)
                .append(", softid:").append(webView == null ? CommonWebView.getSoftId() : webView.getCurrentSoftId())
                .append(", h5debug:").append(CommonWebView.getIsForDeveloper() ? "true" : "false");
        // extraData becomes the raw value of `data`, so it must already be a JavaScript expression
        // such as a JSON object; when it is null or empty the field is left out.
        if (!TextUtils.isEmpty(extraData)) {
            initStringBuilder.append(", data: ").append(extraData);
        }

        if (extraJsInitParams != null && extraJsInitParams.size() > 0) {
            for (Map.Entry<String, String> entry : extraJsInitParams.entrySet()) {
                String key = entry.getKey();
                if (EXTRA_PARAMS_LANGUAGE.equals(key)) {
                    continue;
                }
                String value = entry.getValue();
                // An empty value becomes `''` so the literal stays valid (`key:''` rather than
                // `key:`). Non-empty values are inserted unquoted, so string values must carry
                // their own quotes.
                if (TextUtils.isEmpty(value)) {
                    value = "''";
                }
                initStringBuilder.append(", ")
                        .append(key)
                        .append(":")
                        .append(value);
            }
        }
        // The global config's entries come after the per-view ones, and its "language" key is not
        // skipped.
        WebH5Config config = CommonWebView.getWebH5Config();
        if (config!=null) {
            HashMap<String, String> jsInitExtraParams = config.getJsInitExtraParams();
            if (jsInitExtraParams != null && jsInitExtraParams.size() > 0) {
                for (Map.Entry<String, String> entry : jsInitExtraParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        value = "''";
                    }
                    initStringBuilder.append(", ")
                            .append(key)
                            .append(":")
                            .append(value);
                }
            }
        }

        return initStringBuilder.append("});")
                .toString();
    }

    /**
     * handler is inserted as-is, normally the number the page's nativeCall put in the URL.
     * Example: handler "3" with data "{a:1}" gives `javascript:MTJs.postMessage({handler: 3, data:
     * {a:1}});`, and empty data becomes `''` so a data field is always present.
     */
    public static String createJsPostString(String handler, String data) {
        return "javascript:MTJs.postMessage({handler: " + handler
                + ", data: "
                + ((TextUtils.isEmpty(data)) ? " '' " : data)
                + "});";
    }

    /**
     * Replies with a status only, e.g. code 0 gives `data: { code:0}`.
     */
    public static String createJsPostString(String handler, int code) {
        return "javascript:MTJs.postMessage({handler: " + handler + ", data: { code:" + code + "}});";
    }

    /**
     * 清空webview页面的内容
     * @return
     */
    public static String createClearH5JsString() {
        return "javascript:document.body.innerHTML=\"\";";
    }

    /**
     * Returns two scripts carrying the same array literal: index 0 fires the `_getCameraData_`
     * page event, and index 1 answers the given handler.
     */
    public static String[] createImageInfoJsString(String handler, String realPath, int compressWidth, int compressHeight) {
        int[] size = BitmapUtils.getBitmapWidthAndHeightByPath(realPath);
        float zoom = 1;
        // If only one limit is set, the image is scaled to that side; if both are set, to the
        // limit of its longer side. Example with limits 800x600: 4000x3000 gives zoom
        // 800/4000=0.2, so 800x600, and 3000x4000 gives 600/4000=0.15, so 450x600. With both
        // limits 0 the zoom stays 1; an image smaller than the limit gets a zoom above 1.
        if (compressWidth > 0 && compressHeight == 0) {
            zoom = (float) compressWidth / size[0];
        } else if (compressHeight > 0 && compressWidth == 0) {
            zoom = (float) compressHeight / size[1];
        } else if (compressHeight > 0 && compressWidth > 0) {
            zoom = size[0] >= size[1] ? (float) compressWidth / size[0] : (float) compressHeight / size[1];
        }

        // The scaled copy is saved next to the original with a "_WxH" suffix, so /x/a.jpg becomes
        // /x/a.jpg_800x600, and that path is reported. If scaling returns null, the original path
        // and size are reported.
        if (zoom != 1) {
            Bitmap bitmap = BitmapUtils.loadBitmapFromSDcard(realPath);
            Bitmap res = BitmapUtils.scaleBitmap(bitmap, zoom, true);
            if (res != null) {
                Utils.d("MTJavaScriptFactory", "scale image from " + size[0] + "x" + size[1]);

                // The size is taken from the scaled bitmap, so the reported dimensions and the
                // file name match the saved image.
                size[0] = res.getWidth();
                size[1] = res.getHeight();

                String saveSdcardPath = realPath + "_" + size[0] +"x" + size[1];
                BitmapUtils.saveBitmap2SD(res, saveSdcardPath, Bitmap.CompressFormat.JPEG);
                res.recycle();
                Utils.d("MTJavaScriptFactory", "scale image to " + size[0] +"x" + size[1]);
                realPath = saveSdcardPath;
            }
        }

        String[] strings = new String[2];
        // The path goes between single quotes unescaped, so a path containing a quote would break
        // the literal.
        String str = "[{width:" + size[0] + ",height:" + size[1] + ",img:'" + realPath + "'}]";
        strings[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + str + ");";
        strings[1] = createJsPostString(handler,str);
        return strings;
    }
    /**
     * Decodes through the content resolver and writes the result as JPEG to the fixed name
     * createImageInfoJsString.jpg, so each call overwrites the file from the previous call.
     */
    public static String[] createImageInfoJsString(Context context,String handler, Uri imageUri, int compressWidth, int compressHeight) {

        // If the bounds cannot be read, size can be -1 values, and a zoom computed from them comes
        // out negative.
        int[] size = getBitmapWidthAndHeightByPath(context,imageUri);
        float zoom = 1;
        if (compressWidth > 0 && compressHeight == 0) {
            zoom = (float) compressWidth / size[0];
        } else if (compressHeight > 0 && compressWidth == 0) {
            zoom = (float) compressHeight / size[1];
        } else if (compressHeight > 0 && compressWidth > 0) {
            zoom = size[0] >= size[1] ? (float) compressWidth / size[0] : (float) compressHeight / size[1];
        }
        String[] strings = new String[2];
        Utils.d("MTJavaScriptFactory", "scale image from " + size[0] + "x" + size[1]);

        Bitmap res=null;
        try {
            Bitmap bitmap = BitmapUtils.loadBitmapFromStream(context.getContentResolver().openInputStream(imageUri));
            // With zoom 1 the decoded bitmap itself is saved, so even an unscaled image is
            // re-encoded as JPEG under the fixed name.
            if (zoom!=1 && zoom != 0) {
                res = BitmapUtils.scaleBitmap(bitmap, zoom, true);
                if (res != null) {
                    size[0] = res.getWidth();
                    size[1] = res.getHeight();
                    // The source bitmap is recycled only after a scaled copy exists, because
                    // otherwise res is that same bitmap and is still needed for saving.
                    bitmap.recycle();
                }
            }else{
                res=bitmap;
            }
            if (res == null) {
                // An image that can't be decoded takes the same fallback as a missing one, below.
                throw new FileNotFoundException("image not decodable: " + imageUri);
            }
            //保存图片
            String saveSdcardPath=null;
            // The external cache directory is used when the permission check passes, and the app's
            // internal files directory otherwise.
            if(Utils.checkPermissionLowerThanP(context,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                saveSdcardPath = new File(context.getExternalCacheDir(), "createImageInfoJsString.jpg").getPath();
            }else{
                saveSdcardPath = new File(context.getFilesDir(), "createImageInfoJsString.jpg").getPath();
            }
            BitmapUtils.saveBitmap2SD(res, saveSdcardPath, Bitmap.CompressFormat.JPEG);
            res.recycle();
            String str = "[{width:" + size[0] + ",height:" + size[1] + ",img:'" + saveSdcardPath + "'}]";
            strings[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + str + ");";
            strings[1] = createJsPostString(handler,str);
        } catch (FileNotFoundException e) {
            String path=ContentResolverUtils.getRealPathFromUri(context,imageUri);
            String str = "[{width:" + size[0] + ",height:" + size[1] + ",img:'" + path + "'}]";
            strings[0] = "javascript:MTJs.dispatchEvent('_getCameraData_'," + str + ");";
            strings[1] = createJsPostString(handler,str);
        }
        return strings;
    }
    /**
     * Decodes only the bounds, so no pixel memory is allocated. A null uri returns {-1, -1}. A
     * stream that cannot be opened is logged, and the values already in options are returned.
     */
    public static int[] getBitmapWidthAndHeightByPath(Context context,Uri uri) {
        int[] size = new int[2];
        Arrays.fill(size, -1);
        if (uri != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri),null,options);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        }
        return size;
    }
    /**
     * 1,920,000 equals 1600×1200. Example: a 2000x1500 image (3,000,000 pixels) is loaded with
     * 1600 and 1200 as arguments and re-encoded as JPEG at quality 100. An image of exactly
     * 1600x1200 is not above the limit, so its file bytes are encoded as they are. Failures
     * propagate to the caller as exceptions.
     */
    public static String createImageBase64JsString(String handler, String realPath) throws Exception {
        int[] size = BitmapUtils.getBitmapWidthAndHeightByPath(realPath);
        //超过192w像素时压缩
        String base64;
        if(size[0] * size[1] > 1920000) {
            Bitmap bitmap = BitmapUtils.loadBitmapFromSDcard(realPath, 1600, 1200);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            base64 = "{\"img\":\"" + Base64Util.encode(baos.toByteArray()) + "\"}";
        } else {
            base64 = "{\"img\":\"" + Base64Util.encodeFile(realPath) + "\"}";
        }
        return createJsPostString(handler,base64);
    }

    /**
     * The prefix lets the script be loaded as a URL; it must run before any other string here that
     * calls MTJs.
     */
    public static String createInitJS() {
        return "javascript:" + INIT_JS;
    }

    /**
     * Has no "javascript:" prefix; it evaluates to true while the bridge is not yet installed.
     */
    public static String createJudgeMTJs() {
        return "window.MTJs === undefined";
    }

    /**
     * Also has no prefix; it fires `_onResume_` through the bridge, so MTJs must already exist.
     */
    public static String createResumeJs() {
        return "MTJs.dispatchEvent('_onResume_');";
    }
}
