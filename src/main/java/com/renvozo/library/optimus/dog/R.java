package com.renvozo.library.optimus.dog;

@SuppressWarnings({"WeakerAccess", "unused", "SpellCheckingInspection"})
public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 2131886504;

        private string() {
        }

    }
}
