/*
 * Stand-in for the native "mtcrypt" library's request signature (com.renvozo.secret.SigEntity),
 * computed in plain Java: sig = lower-case hex MD5 of path, each value, the app id and sigTime
 * (then the package name, for the Context form), joined with no separator. A server stand-in can
 * check it the same way.
 */
package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SigEntity {
    public static final String SIG_VERSION = "1.3";
    public static final String SIG_VERSION_WITH_PACKAGE = "1.4";

    public String sig;
    public String sigVersion;
    public String sigTime;

    public static SigEntity generatorSig(String path, String[] values, String appId) {
        return sign(path, values, appId, null, SIG_VERSION);
    }

    public static SigEntity generatorSig(String path, String[] values, String appId, Context context) {
        if (context == null) {
            return generatorSig(path, values, appId);
        }
        return sign(path, values, appId, context.getPackageName(), SIG_VERSION_WITH_PACKAGE);
    }

    private static SigEntity sign(String path, String[] values, String appId, String packageName, String version) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = version;
        StringBuilder text = new StringBuilder(path == null ? "" : path);
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    text.append(value);
                }
            }
        }
        text.append(appId == null ? "" : appId).append(entity.sigTime);
        if (packageName != null) {
            text.append(packageName);
        }
        entity.sig = md5(text.toString());
        return entity;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
