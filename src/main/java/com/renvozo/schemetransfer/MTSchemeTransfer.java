/*
 * One shared instance keeps a component-to-processor map and an optional interceptor. processUri
 * checks the link, lets the interceptor claim it, builds the local form from host, last path
 * segment and encoded query, then hands it to a registered processor or to the web launcher.
 */
package com.renvozo.schemetransfer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.mtcpweb.WebLauncher;
import com.renvozo.schemetransfer.listener.InterceptSchemeListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes in-app links (mtec://component/action?query) to the processor registered for the
 * component; a component nobody registered goes to the web page launcher in its local form
 * (component://action?query).
 */
public class MTSchemeTransfer {

    private static final MTSchemeTransfer sInstance = new MTSchemeTransfer();

    private final Map<String, ISchemeProcessor> mProcessors = new HashMap<>();
    /**
     * Volatile and copied into a local before use, so a concurrent setter cannot null it between
     * the check and the call.
     */
    private volatile InterceptSchemeListener mInterceptSchemeListener;

    public static MTSchemeTransfer getInstance() {
        return sInstance;
    }

    public synchronized void registerComponet(String component, ISchemeProcessor processor) {
        mProcessors.put(component, processor);
    }

    public void setInterceptSchemeListener(InterceptSchemeListener listener) {
        mInterceptSchemeListener = listener;
    }

    /**
     * @return true when the link was handled
     */
    public boolean processUri(Context context, Uri uri) {
        if (context == null || uri == null || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        InterceptSchemeListener listener = mInterceptSchemeListener;
        if (listener != null && listener.onInterceptScheme(uri)) {
            return true;
        }
        String component = uri.getHost();
        StringBuilder local = new StringBuilder(component).append("://")
                .append(uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment());
        if (uri.getEncodedQuery() != null) {
            local.append('?').append(uri.getEncodedQuery());
        }
        Uri localUri = Uri.parse(local.toString());
        ISchemeProcessor processor;
        // The map is read under the same lock registerComponet takes.
        synchronized (this) {
            processor = mProcessors.get(component);
        }
        if (processor != null) {
            // A registered component counts as handled whatever its processor returns.
            processor.processUri(false, context, new SchemeEntity(uri, localUri));
            return true;
        }
        return WebLauncher.launchByScheme(context, localUri);
    }
}
