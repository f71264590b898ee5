/*
 * Bundles one app ID and secret per mobile operator for quick login. Each pair is held by an
 * operator-specific subclass of a common immutable base, so the three slots cannot be swapped by
 * type.
 */
package com.renvozo.library.account.open;

public class QuickLoginConfig {
    private final CTCC ctcc;
    private final CMCC cmcc;
    private final CUCC cucc;

    @Override
    public String toString() {
        return "{"
                + "ctcc:" + ctcc
                + ",cmcc:" + cmcc
                + ",cucc:" + cucc
                + '}';
    }

    /**
     * Any of the three may be null; the getters return it as given, and toString prints "null" for
     * it.
     */
    public QuickLoginConfig(CTCC ctcc, CMCC cmcc, CUCC cucc) {
        this.ctcc = ctcc;
        this.cmcc = cmcc;
        this.cucc = cucc;
    }

    public CTCC getCtcc() {
        return ctcc;
    }

    public CMCC getCmcc() {
        return cmcc;
    }

    public CUCC getCucc() {
        return cucc;
    }

    /**
     * The fields are final and the constructor is package-private, so outside code creates
     * instances only through the three subclasses.
     */
    public static abstract class AbsOperatorConfig {
        private final String appId;
        private final String appSecret;

        AbsOperatorConfig(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppSecret() {
            return appSecret;
        }

        /**
         * Prints the secret as well as the ID, and QuickLoginConfig.toString nests this output
         * once for each operator.
         */
        @Override
        public String toString() {
            return "{"
                    + "appId:" + appId
                    + ",appSecret:" + appSecret
                    + '}';
        }
    }

    public static class CUCC extends AbsOperatorConfig {
        public CUCC(String appId, String appSecret) {
            super(appId, appSecret);
        }
    }

    public static class CMCC extends AbsOperatorConfig {
        public CMCC(String appId, String appSecret) {
            super(appId, appSecret);
        }
    }

    public static class CTCC extends AbsOperatorConfig {
        public CTCC(String appId, String appSecret) {
            super(appId, appSecret);
        }
    }

}
