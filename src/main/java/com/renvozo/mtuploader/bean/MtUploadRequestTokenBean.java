/*
 * A Serializable holder of one string that the getter returns as set; the no-argument constructor
 * leaves it null, and neither constructor nor setter checks the value.
 */
package com.renvozo.mtuploader.bean;

import java.io.Serializable;

/**
 * Where to ask for upload tokens instead of the default token server.
 */
public class MtUploadRequestTokenBean implements Serializable {

    private String requestServer;

    public MtUploadRequestTokenBean() {
    }

    public MtUploadRequestTokenBean(String requestServer) {
        this.requestServer = requestServer;
    }

    public String getRequestServer() {
        return requestServer;
    }

    public void setRequestServer(String requestServer) {
        this.requestServer = requestServer;
    }
}
