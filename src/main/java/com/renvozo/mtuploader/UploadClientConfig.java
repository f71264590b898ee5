/*
 * Carries the client id, which is set once through the Builder and fixed afterwards.
 */
package com.renvozo.mtuploader;

/**
 * Settings of one upload client; the client id tells the service whose messenger gets the replies.
 */
public class UploadClientConfig {

    private final String clientId;

    private UploadClientConfig(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public static class Builder {
        private final String name;

        public Builder(String name) {
            this.name = name;
        }

        public UploadClientConfig build() {
            // The builder's name becomes the client id unchanged; a null name gives a null id.
            return new UploadClientConfig(name);
        }
    }
}
