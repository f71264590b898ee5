/*
 * Reports a token request per operator: the operator and its token on success, only the operator
 * on failure.
 */
package com.renvozo.library.account.quicklogin;

import com.renvozo.library.account.open.MobileOperator;

public interface OnTokenCallback<T extends BaseToken> {
    void onComplete(MobileOperator mobileOperator, T token);

    void onFailed(MobileOperator mobileOperator);
}
