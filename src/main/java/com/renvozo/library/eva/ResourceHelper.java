/*
 * Turns text such as 12dp or 50% into a TypedValue. The regex splits it into a signed decimal and
 * a lowercase unit. Units starting with % become fractions, known length units become dimensions,
 * and both are packed with createComplexDimension. Anything else gives null, including null input,
 * unknown units and uppercase units.
 */
package com.renvozo.library.eva;

import android.util.TypedValue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses dimension ("12dp", "1.5sp") and fraction ("50%", "25%p") text into a TypedValue whose
 * data is the packed complex value.
 */
final class ResourceHelper {
    /**
     * Matches forms such as -1.5, .5 and " 12 dp ". It doesn't match 1., exponents or uppercase
     * units.
     */
    private static final Pattern NUMBER_UNIT = Pattern.compile("^\\s*(-?\\d*\\.?\\d+)\\s*([a-z%]*)\\s*$");

    private ResourceHelper() {
        throw new AssertionError();
    }

    static TypedValue getValue(String type, String value, boolean requireUnit) {
        if (value == null) {
            return null;
        }
        Matcher m = NUMBER_UNIT.matcher(value);
        if (!m.matches()) {
            return null;
        }
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2);
        TypedValue typedValue = new TypedValue();
        if (unit.startsWith("%")) {
            typedValue.type = TypedValue.TYPE_FRACTION;
            int fractionUnit = "%p".equals(unit) ? TypedValue.COMPLEX_UNIT_FRACTION_PARENT : TypedValue.COMPLEX_UNIT_FRACTION;
            // The number is divided by 100 and packed, then its unit bits are swapped for the
            // fraction unit; & binds before |, so the mask clears first. 50% packs 0.5, and 25%p
            // packs 0.25 relative to the parent.
            typedValue.data = TypedValue.createComplexDimension(number / 100f, 0) & ~TypedValue.COMPLEX_UNIT_MASK | fractionUnit;
            return typedValue;
        }
        int complexUnit;
        switch (unit) {
            case "px":
                complexUnit = TypedValue.COMPLEX_UNIT_PX;
                break;
            case "dp":
            case "dip":
                complexUnit = TypedValue.COMPLEX_UNIT_DIP;
                break;
            case "sp":
                complexUnit = TypedValue.COMPLEX_UNIT_SP;
                break;
            case "pt":
                complexUnit = TypedValue.COMPLEX_UNIT_PT;
                break;
            case "in":
                complexUnit = TypedValue.COMPLEX_UNIT_IN;
                break;
            case "mm":
                complexUnit = TypedValue.COMPLEX_UNIT_MM;
                break;
            // A bare number is read as px, so 12 becomes 12px, unless requireUnit is set, in which
            // case it is rejected.
            case "":
                if (requireUnit) {
                    return null;
                }
                complexUnit = TypedValue.COMPLEX_UNIT_PX;
                break;
            default:
                return null;
        }
        typedValue.type = TypedValue.TYPE_DIMENSION;
        typedValue.data = TypedValue.createComplexDimension(number, complexUnit);
        return typedValue;
    }
}
