package com.renvozo.library.account.statistics.from;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where a "is the phone registered" check comes from, as sent to the server: binding (2),
 * unbinding (7) or changing (8) the phone.
 */
@IntDef({CheckPhoneRegisterFrom.BIND_PHONE, CheckPhoneRegisterFrom.UNBIND_PHONE, CheckPhoneRegisterFrom.CHANGE_PHONE})
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
public @interface CheckPhoneRegisterFrom {
    int BIND_PHONE = 2;
    int UNBIND_PHONE = 7;
    int CHANGE_PHONE = 8;
}
