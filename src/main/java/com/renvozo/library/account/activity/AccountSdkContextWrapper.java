/*
 * Produces a context whose resources resolve strings in a chosen locale.
 */
package com.renvozo.library.account.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context so that its resources use the account SDK's language.
 */
public class AccountSdkContextWrapper extends ContextWrapper {

    public AccountSdkContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        // A null argument returns the context unchanged, so callers can pass an unset locale.
        if (context == null || locale == null) {
            return context;
        }
        // Working on a copy leaves the base context's own configuration untouched.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // createConfigurationContext gives a context with new Resources for the locale, which is
        // then wrapped.
        return new AccountSdkContextWrapper(context.createConfigurationContext(configuration));
    }
}
