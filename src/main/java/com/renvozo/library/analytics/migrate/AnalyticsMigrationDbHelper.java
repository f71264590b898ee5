/*
 * Starts a one-off upload of data left by the old analytics storage the first time the app becomes
 * visible, in the main process only, and skips it when storage records that upload as complete.
 * The checked flag turns every later visible event into a no-op, even when the first one came from
 * another process. The uploader field points at the running UploadThread from its constructor
 * until run ends, so startUpload will not start a second thread meanwhile.
 */
package com.renvozo.library.analytics.migrate;

import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.analytics.base.contract.Gid;
import com.renvozo.library.analytics.base.network.NetworkFactory;
import com.renvozo.library.analytics.base.observer.AppVisibilityObserver;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;

public class AnalyticsMigrationDbHelper implements AppVisibilityObserver {
    private UploadThread uploader;
    private boolean checked = false;

    @Override
    public void onAppVisible() {
        if (checked) {
            return;
        }
        checked = true;
        TeemoContext teemoContext = TeemoContext.instance();
        if (!teemoContext.isMainProcess()) {
            return;
        }
        startUpload(teemoContext);
    }

    @Override
    public void onAppInvisible() {

    }

    private void startUpload(TeemoContext teemoContext) {
        if (uploader != null) {
            return;
        }
        if (OldDataUploader.isOldDataUploaded(teemoContext)) {
            TeemoLog.d("AnalyticsMigrationHelper", "Don't need to upload old data.");
            return;
        }
        // the thread registers itself as the running uploader in its constructor
        new UploadThread().start();
    }

    private void uploadOldData() {
        TeemoContext teemoContext = TeemoContext.instance();

        // The false argument goes straight to the gid provider; the returned id and status become
        // the uploader's device id and device status.
        Gid.GidModel gidModel = teemoContext.getGidProvider().get(teemoContext, false);
        OldDataUploader uploader = new OldDataUploader(teemoContext.getContext(), teemoContext.getAppKey(), teemoContext.getAppPassword(), teemoContext.getRsaKey(),
                teemoContext.getEncryptVersion(), teemoContext.isSwitchOn(Switcher.NETWORK), teemoContext.isTestEnvironment(), NetworkFactory.createClient(teemoContext.isTestEnvironment()),
                gidModel.getId(), gidModel.getStatus());
        uploader.upload();
    }

    private class UploadThread extends Thread {

        private UploadThread() {
            setName("Teemo-OldDataUploader");
            uploader = this;
        }

        @Override
        public void run() {
            uploadOldData();
            // Clearing the field lets a later startUpload run again, though onAppVisible itself
            // reaches it only once.
            uploader = null;
        }
    }
}
