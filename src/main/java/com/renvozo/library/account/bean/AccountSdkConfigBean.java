/*
 * Models the app-config reply: Response carries int switches and nested objects, IconInfo maps
 * each login page to an EnAndZh pair, and PlatformsInfo holds per-carrier flags. EnAndZh stores
 * each code list as one comma-joined string and converts it to and from List<String> on every get
 * and set, so a list taken from a getter is a fresh list that does not write back. IconInfo.clone
 * deep-copies its pages through EnAndZh.copy, so a caller can edit the copy without touching the
 * parsed config.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of /init/get_app_config.json: the switches the server hands the SDK (history login,
 * bind phone, policy checks, bottom platform icons, supported carriers).
 */
public class AccountSdkConfigBean extends AccountSdkBaseBean {

    public static class Response extends AccountSdkBaseBean {
        /**
         * Private with only a getter, unlike the public switches beside it; a missing key leaves
         * it at 0.
         */
        private int allow_collect;
        public int open_login_history;
        public int need_phone;
        public int mainland_login_plan;
        public int upload_phone_book;
        public int upload_phone_book_second;
        @SerializedName("operators_after")
        public int operatorsAfter;
        @SerializedName("policy_check_zh")
        public int policyCheckZH;
        @SerializedName("policy_check_en")
        public int policyCheckEN;
        @SerializedName("policy_config")
        public List<AccountPolicyBean> policyConfig;
        @SerializedName("page_bottom_icon_config")
        private IconInfo pageBottomIconConfig;
        private PlatformsInfo supported_external_platforms;

        public int getAllow_collect() {
            return allow_collect;
        }

        public IconInfo getPageBottomIconConfig() {
            return pageBottomIconConfig;
        }

        public PlatformsInfo getSupported_external_platforms() {
            return supported_external_platforms;
        }
    }

    /**
     * Per login page, the platform codes shown at the bottom (comma separated, English and Chinese).
     */
    public static class IconInfo extends AccountSdkBaseBean implements Cloneable {
        public EnAndZh page_login;
        public EnAndZh page_sms;
        public EnAndZh page_phone;
        public EnAndZh page_ex_login_history;
        public EnAndZh page_email;
        public EnAndZh page_safety;

        @Override
        public Object clone() throws CloneNotSupportedException {
            // super.clone gives a shallow copy that still shares the six EnAndZh objects, so each
            // one is swapped for a new instance and a setEn on the copy cannot change the
            // original; null pages stay null.
            IconInfo copy = (IconInfo) super.clone();
            copy.page_login = EnAndZh.copy(page_login);
            copy.page_sms = EnAndZh.copy(page_sms);
            copy.page_phone = EnAndZh.copy(page_phone);
            copy.page_ex_login_history = EnAndZh.copy(page_ex_login_history);
            copy.page_email = EnAndZh.copy(page_email);
            copy.page_safety = EnAndZh.copy(page_safety);
            return copy;
        }
    }

    public static class EnAndZh extends AccountSdkBaseBean {
        public String en;
        public String zh;

        public EnAndZh() {
        }

        /** The English list of platform codes. */
        public List<String> getEn() {
            return split(en);
        }

        public void setEn(List<String> codes) {
            en = join(codes);
        }

        /** The Chinese list of platform codes. */
        public List<String> getZh() {
            return split(zh);
        }

        public void setZh(List<String> codes) {
            zh = join(codes);
        }

        private static List<String> split(String codes) {
            List<String> list = new ArrayList<>();
            if (codes != null) {
                // For example, "a, b,,c " splits into "a", " b", "" and "c ", and trimming then
                // drops the blank entry to give [a, b, c].
                for (String code : codes.split(",")) {
                    if (!code.trim().isEmpty()) {
                        list.add(code.trim());
                    }
                }
            }
            return list;
        }

        private static String join(List<String> codes) {
            // A null list stays null, while an empty list gives "", which split turns back into an
            // empty list; a code that itself holds a comma would come back as two codes.
            return codes == null ? null : String.join(",", codes);
        }

        static EnAndZh copy(EnAndZh from) {
            if (from == null) {
                return null;
            }
            EnAndZh to = new EnAndZh();
            // Strings are immutable, so sharing them still leaves the copy independent.
            to.en = from.en;
            to.zh = from.zh;
            return to;
        }
    }

    /**
     * Carrier one-tap login switches: 1 means supported.
     */
    public static class PlatformsInfo extends AccountSdkBaseBean {
        /**
         * Each int stays 0 when its key is missing, which is not the supported value 1.
         */
        public int cmcc;
        public int ctcc;
        public int cucc;

        public PlatformsInfo() {
        }
    }
}
