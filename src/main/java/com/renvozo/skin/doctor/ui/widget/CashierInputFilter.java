/*
 * Checks each edit to a money field against the text the field would hold afterwards. The edit is
 * rejected when that text is not a plain decimal with at most two fraction digits, or when it
 * exceeds maxPrice.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Money input: digits with at most two decimals, not above maxPrice.
 */
public class CashierInputFilter implements InputFilter {
    private final double maxPrice;

    public CashierInputFilter(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text after the edit: what comes before the change, the new characters, then the
        // rest.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            // Returning null accepts the edit unchanged, so clearing the field is allowed.
            return null;
        }
        if (!result.matches("\\d+(\\.\\d{0,2})?") || result.startsWith(".")) {
            // An empty string replaces the typed characters with nothing. For example, typing 5
            // after "12.34" would give "12.345", which has three decimals, so the 5 is dropped.
            // "12." still matches, so the point can be typed before its decimals.
            return "";
        }
        if (Double.parseDouble(result) > maxPrice) {
            return "";
        }
        return null;
    }
}
