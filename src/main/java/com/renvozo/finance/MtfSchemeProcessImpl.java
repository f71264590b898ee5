/*
 * Bridges the scheme transfer to MTFWebLauncer by rewriting the incoming URI so its host becomes
 * the scheme and its last path segment becomes the host, then dispatching it by that new host.
 */
package com.renvozo.finance;

import android.content.Context;
import android.net.Uri;

import com.renvozo.schemetransfer.ISchemeProcessor;
import com.renvozo.schemetransfer.SchemeEntity;

public class MtfSchemeProcessImpl implements ISchemeProcessor {
    @Override
    public boolean processUri(boolean schemeEncryption, Context context, SchemeEntity schemeEntity) {
        MTFWebLauncer.launchByScheme(context, convertUri(schemeEntity));
        // Always returns false, whatever launchByScheme did.
        return false;
    }

    private Uri convertUri(SchemeEntity schemeEntity) {
        try {
            Uri originUri = schemeEntity.mOriginUri;

            StringBuilder builder = new StringBuilder();
            builder.append(originUri.getHost()).append("://").append(originUri.getLastPathSegment());
            String[] strings = originUri.toString().split("\\?");
            if (strings.length > 1) {
                // Only the piece between the first and second '?' is appended.
                builder.append("?").append(strings[1]);
            }
            return Uri.parse(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a null origin URI, falls back to the entity's mUri.
        return schemeEntity.mUri;
    }
}
