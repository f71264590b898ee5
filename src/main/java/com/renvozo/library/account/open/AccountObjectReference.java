/*
 * Holds a value either strongly or through a WeakReference, chosen by the factory method. get
 * returns the strong value when set, otherwise the weak referent, which becomes null once
 * collected.
 */
package com.renvozo.library.account.open;

import java.lang.ref.WeakReference;

public class AccountObjectReference<T> {
    private WeakReference<T> mWeakReference;
    private T strongRef;

    public static <T> AccountObjectReference<T> makeStrongRef(T referent) {
        return new AccountObjectReference<>(referent, false);
    }

    public static <T> AccountObjectReference<T> makeWeakRef(T referent) {
        return new AccountObjectReference<>(referent, true);
    }

    private AccountObjectReference(T referent, boolean weekRef) {
        if (weekRef) {
            mWeakReference = new WeakReference<>(referent);
        } else {
            strongRef = referent;
        }
    }


    /**
     * False for a weak holder, and also for a strong holder created with null.
     */
    public boolean isRefStrong() {
        return strongRef != null;
    }

    public T get() {
        T ref = strongRef;
        if (ref == null && mWeakReference != null) {
            ref = mWeakReference.get();
        }
        return ref;
    }
}
