/*
 * Launches non-web URLs that reach the WebView as Android intents. execute first tries an intent:
 * URI, then falls back to opening tel: and market: URLs with ACTION_VIEW. The parse helpers build
 * similar intents without starting them, so a caller can inspect or launch them itself. Every
 * entry point catches exceptions and reports false or null instead of throwing.
 */
package com.renvozo.webview.mtscript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class AndroidSchemeExecutor {
    private static final String SCHEME_TEL = "tel:";
    private static final String SCHEME_MARKET = "market:";

    public static boolean execute(Context context, String url) {
        // The order matters. An intent: URL never reaches handleActionScheme, and any other prefix
        // falls through to it; for example, "tel:123" fails the intent: check and is opened
        // through ACTION_VIEW.
        return handleIntentScheme(context, url) || handleActionScheme(context, url);
    }

    /**
     * 执行隐式跳转。例：tel:2343423
     */
    public static boolean executeActionView(Context context, String url) {
        // No resolve check is made here; if no activity handles the URL, startActivity throws and
        // the method reports false.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isAndroidScheme(String url) {
        return !TextUtils.isEmpty(url) && (
                url.startsWith(SCHEME_TEL) || url.startsWith(SCHEME_MARKET));
    }

    public static boolean handleActionScheme(Context context, String url) {
        return context != null
                && isAndroidScheme(url)
                && executeActionView(context, url);
    }

    private static boolean handleIntentScheme(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url) && url.startsWith("intent:")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding CATEGORY_BROWSABLE and clearing the component and selector mean the
                // parsed URI cannot target a specific component; only activities that accept
                // browsable intents can receive it.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                PackageManager packageManager = context.getPackageManager();
                // The launch intent is used only to test whether the package is installed; the
                // parsed intent is what gets started. True is returned once parsing succeeds, even
                // when the package is absent and nothing starts.
                Intent info = packageManager.getLaunchIntentForPackage(intent.getPackage());
                if (info != null) {
                    context.startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static Intent parseIntent(Context context, String url) {
        String intent = "intent:";
        if (context != null && !TextUtils.isEmpty(url)
                && url.startsWith(intent)) {
            try {
                Intent intentAll = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Unlike handleIntentScheme, this returns the package's launch intent rather than
                // the parsed one. It returns null when the URI names no package, fails to parse,
                // or the package has no launch entry.
                if (intentAll != null && intentAll.getPackage() != null) {
                    PackageManager packageManager = context.getPackageManager();
                    return packageManager.getLaunchIntentForPackage(intentAll.getPackage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Intent parseActionViewIntent(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
