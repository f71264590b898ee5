/*
 * Models a Gson-parsed reply about a phone number tied to another account. A meta part carries the
 * status code and messages. A response part carries the tied phone, its country code, the tied uid
 * and an encoded form of the phone. Both parts are plain getter and setter holders with no checks,
 * so anything absent from the JSON stays null or 0.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

public class AccountSdkAssocPhoneBean extends AccountSdkBaseBean {

    /**
     * Stays null if the reply has no meta object, so callers must check before reading the code.
     */
    private MetaBean meta;
    private ResponseInfo response;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public ResponseInfo getResponse() {
        return response;
    }

    public void setResponse(ResponseInfo response) {
        this.response = response;
    }

    public static class ResponseInfo extends AccountSdkBaseBean {

        /**
         * Each SerializedName repeats the field name, so the JSON key stays fixed even if a field
         * is renamed.
         */
        @SerializedName("assoc_phone")
        private String assoc_phone;

        /**
         * A primitive int, so a reply without this key leaves 0 rather than null.
         */
        @SerializedName("assoc_phone_cc")
        private int assoc_phone_cc;

        /**
         * Held as a long, so uid values past the int range parse without overflow; a missing key
         * leaves 0.
         */
        @SerializedName("assoc_uid")
        private long assoc_uid;

        @SerializedName("assoc_phone_encoded")
        private String assoc_phone_encoded;

        public String getAssoc_phone() {
            return assoc_phone;
        }

        public void setAssoc_phone(String assoc_phone) {
            this.assoc_phone = assoc_phone;
        }

        public int getAssoc_phone_cc() {
            return assoc_phone_cc;
        }

        public void setAssoc_phone_cc(int assoc_phone_cc) {
            this.assoc_phone_cc = assoc_phone_cc;
        }

        public long getAssoc_uid() {
            return assoc_uid;
        }

        public void setAssoc_uid(long assoc_uid) {
            this.assoc_uid = assoc_uid;
        }

        public String getAssoc_phone_encoded() {
            return assoc_phone_encoded;
        }

        public void setAssoc_phone_encoded(String assoc_phone_encoded) {
            this.assoc_phone_encoded = assoc_phone_encoded;
        }
    }



    /**
     * Gson fills all six fields by reflection, but only code, msg and error have accessors here.
     */
    public static class MetaBean extends AccountSdkBaseBean {

        private int code;
        private String msg;
        private String error;
        private String sid;
        private String request_uri;
        private String request_id;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }
}
