package com.renvozo.mtuploader;

public final class R {

    private R() {
    }

    public static final class string {
        public final static int app_name = 0x7f1201a8;

        private string() {
        }
    }
}
