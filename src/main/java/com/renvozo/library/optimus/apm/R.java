package com.renvozo.library.optimus.apm;

public final class R {
    private R(){}
    public static final class string{
        private string(){}
        public static final int app_name = 0x7f1201a8;
    }
}
