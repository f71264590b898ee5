/*
 * Builds the failure ApmResponse objects returned when a request cannot run. Each method returns a
 * new instance with code -1 and its own error text, so callers can tell the cases apart only by
 * that message.
 */
package com.renvozo.library.optimus.apm;

/**
 * A factory to create ApmResponses
 */
public class ErrorResponseFactory {

    public static ApmResponse emptyRequest() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("request is null");
        response.setCode(-1);
        return response;
    }

    public static ApmResponse libLoadedFailed() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("lib loaded failed!");
        response.setCode(-1);
        return response;
    }

    public static ApmResponse callCanceled() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is canceled");
        response.setCode(-1);
        return response;
    }

    /**
     * PreUploadRunnable returns this after onStart when the context's isGDPR check is true.
     */
    public static ApmResponse callCanceledByGDPR() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is canceled because of GDPR");
        response.setCode(-1);
        return response;
    }

    public static ApmResponse callCanceledByStrategy() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is canceled because of in filter strategy");
        response.setCode(-1);
        return response;
    }
}
