/*
 * A mutable pair of public fields handed to a processor; the constructor stores both Uri objects
 * exactly as passed.
 */
package com.renvozo.schemetransfer;

import android.net.Uri;

/**
 * A link being routed: the link as given, and its component-local form
 * (mtec://component/action?q becomes component://action?q).
 */
public class SchemeEntity {

    public Uri mOriginUri;
    public Uri mUri;

    public SchemeEntity(Uri originUri, Uri uri) {
        mOriginUri = originUri;
        mUri = uri;
    }
}
