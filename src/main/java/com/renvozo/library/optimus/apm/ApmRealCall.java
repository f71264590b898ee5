/*
 * Cancellation handle for one upload run. It keeps a volatile cancel flag, forwards cancel to
 * whichever ApmCall is currently registered through callStart, and holds the exception list that
 * is passed to the file uploader and copied into responses.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.ArrayList;
import java.util.List;

public class ApmRealCall implements ApmCall {

    private ApmCall call;
    private volatile boolean isCanceled = false;
    private List<UploadException> exceptionsList = new ArrayList<>();

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * A second call returns at once. The field is copied to a local so a concurrent callFinish
     * cannot null it between the check and the call.
     */
    @Override
    public void cancel() {
        if (isCanceled) {
            return;
        }
        isCanceled = true;
        ApmCall call = this.call;
        if (call != null) {
            call.cancel();
        }
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apm canceled!");
        }
    }

    public void callStart(ApmCall call) {
        this.call = call;
    }

    public void callFinish() {
        this.call = null;
    }

    public List<UploadException> getExceptionsList() {
        return exceptionsList;
    }
}
