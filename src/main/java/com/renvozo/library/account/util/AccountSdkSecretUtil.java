/*
 * Encrypts or decrypts a non-empty string through MtSecret, returning null for empty input or when
 * the call throws.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.secret.MtSecret;

public class AccountSdkSecretUtil {

	/**
	 * @param str         需要加密或者解密的字符串
	 * @param isEncode    是加密还是解密
	 */
	public static String desAndEncode(String str, boolean isEncode) {

		if (!TextUtils.isEmpty(str)) {

			try {

				return MtSecret.ToolMtEncode(str, isEncode);

			} catch (Throwable e) {

				AccountSdkLog.e(e.toString());

			}

		}

		return null;
	}

}
