/*
 * Carries a gid plus a list of per-type extend job details, on top of the base state and HTTP
 * code. GidHelper fills it from an extend query or from its cache. Cached details are added as
 * fork copies, so callers can change the scalar fields of what they receive without touching the
 * cached entries.
 */
package com.renvozo.library.analytics.gid;

import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

public class GidExtendResult extends GidBaseResult {

    protected String gid;

    /**
     * Starts empty, not null; setResponse may replace it with null, after which addDetail and
     * addDetails do nothing.
     */
    private List<GidExtendJobDetail> response = new LinkedList<>();

    public void addDetail(GidExtendJobDetail detail) {
        // A null detail is dropped rather than stored.
        if (response == null || detail == null) {
            return;
        }
        response.add(detail);
    }

    public void addDetails(List<GidExtendJobDetail> details) {
        // A null list is ignored; otherwise all entries are appended in order after any existing
        // ones.
        if (response == null || details == null) {
            return;
        }
        response.addAll(details);
    }

    public String getGid() {
        return gid;
    }

    public List<GidExtendJobDetail> getResponse() {
        return response;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setResponse(List<GidExtendJobDetail> response) {
        this.response = response;
    }

    @Override
    public String toString() {
        return "GidExtendResult{" +
                "gid='" + gid + '\'' +
                ", state=" + state +
                ", httpCode=" + httpCode +
                ", response=" + response +
                '}';
    }

    /**
     * One entry per job type; GidHelper caches these keyed by getType().
     */
    public static class GidExtendJobDetail {
        private String type;
        private int statusCode;
        private String message;
        private JsonObject result;

        /**
         * Shallow copy: the type, status code and message are copied, but the JsonObject result is
         * shared, so changing its contents through the copy also changes the original.
         */
        public GidExtendJobDetail fork() {
            GidExtendJobDetail self = new GidExtendJobDetail();
            self.type = type;
            self.statusCode = statusCode;
            self.message = message;
            self.result = result;
            return self;
        }

        public String getMessage() {
            return message;
        }

        public JsonObject getResult() {
            return result;
        }

        /**
         * Returns an empty string instead of null when no result is set, so callers can
         * concatenate or compare it directly.
         */
        public String getResultStr() {
            if (result != null) {
                return result.toString();
            } else {
                return "";
            }
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getType() {
            return type;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setResult(JsonObject result) {
            this.result = result;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "GidExtendJobDetail{" +
                    "type='" + type + '\'' +
                    ", statusCode=" + statusCode +
                    ", message='" + message + '\'' +
                    ", result=" + result +
                    '}';
        }
    }
}
