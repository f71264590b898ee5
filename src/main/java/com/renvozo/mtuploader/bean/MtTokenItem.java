/*
 * Gson fills the snake_case fields by their names; the getters expose them in camel case, and
 * there are no setters.
 */
package com.renvozo.mtuploader.bean;

/**
 * One upload provider's entry of a token reply (Gson).
 */
public class MtTokenItem {

    private String url;
    private String backup_url;
    private String key;
    private String token;
    private int chunk_size;
    /**
     * -1 marks a timeout the reply left out, because the implicit no-arg constructor keeps these
     * initial values; chunk_size has no such marker and stays 0.
     */
    private int connect_timeout = -1;
    private int socket_timeout = -1;

    public String getUrl() {
        return url;
    }

    public String getBackupUrl() {
        return backup_url;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public int getChunkSize() {
        return chunk_size;
    }

    public int getConnectTimeout() {
        return connect_timeout;
    }

    public int getSocketTimeout() {
        return socket_timeout;
    }

    @Override
    public String toString() {
        // Leaves out the token, the chunk size and both timeouts.
        return "MtTokenItem{url=" + url + ", backup_url=" + backup_url + ", key=" + key + "}";
    }
}
