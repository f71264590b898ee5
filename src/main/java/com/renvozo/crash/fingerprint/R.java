package com.renvozo.crash.fingerprint;

public final class R {

    private R() {}

    public static final class string {

        private string() {}

        public static final int crash_fingerprint_value = 2131886532;

        public static final int meitu_ci_variant_id = 2131886682;
    }
}
