package com.renvozo.library.analytics.migrate;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886504;
        public static final int teemo_ab_aes_key = 2131886863;
        public static final int teemo_app_key = 2131886864;
        public static final int teemo_app_password = 2131886865;
        public static final int teemo_rsa_key = 2131886866;
        public static final int teemo_test_ab_aes_key = 2131886867;
        public static final int teemo_test_app_key = 2131886868;
        public static final int teemo_test_app_password = 2131886869;
        public static final int teemo_test_rsa_key = 2131886870;

        private string() {
        }
    }

    public static final class integer {
        public static final int teemo_ab_aes_version = 2131361815;
        public static final int teemo_et_version = 2131361816;
        public static final int teemo_test_ab_aes_version = 2131361817;
        public static final int teemo_test_et_version = 2131361818;

        private integer() {
        }
    }
}
