/*
 * Builds the identity verifier only when its implementation class is on the classpath, so callers
 * must handle a null result.
 */
package com.renvozo.library.account.open;

import com.renvozo.library.account.util.AccountSdkLog;

/**
 * 通过反射创建aliyun实名认证的实现，不存在时返回null
 */
public class IdentityVerifierFactory {

    public static IdentityVerifier createIdentityVerifier() {
        try {
            Class clz = Class.forName("com.renvozo.library.account.aliyunverify.AliIdentityVerifier");
            return (IdentityVerifier) clz.newInstance();
        } catch (Exception exception) {
            // Stack traces print only when SDK logging is enabled, and any failure, including a
            // missing class, yields null.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                exception.printStackTrace();
            }
            return null;
        }
    }
}
