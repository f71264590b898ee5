/*
 * Holds the key strings for the server debug switches; the private constructor prevents instances.
 */
package com.renvozo.library.analytics.sdk.content;

public final class TeemoConstants {

    private TeemoConstants() {

    }

    public static class DebugEnvConstants {

        public static final String SERVER_DEBUG_SWITCH = "SERVER_DEBUG_SWITCH";
        /**
         * The stored value is SERVER_DEBUG_ENV_SWITCH, not the field name, so lookups must use
         * this constant rather than a literal.
         */
        public static final String SERVER_DEBUG_TEST_ENV_SWITCH = "SERVER_DEBUG_ENV_SWITCH";
    }
}
