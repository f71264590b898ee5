/*
 * Describes one file upload and carries it between the app and the upload service. The request
 * fields travel through a Parcel in a fixed order. The callback, token, uploader and statistics
 * are set again on whichever side needs them, and they are null after unparceling. Because equals
 * and hashCode use only the upload key, id and client id, a bean rebuilt from a parcel matches the
 * original in hash maps. Changing any of those three fields while the bean sits in such a map
 * loses it.
 */
package com.renvozo.mtuploader.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.renvozo.mtuploader.MtUploadCallback;
import com.renvozo.mtuploader.MtUploader;
import com.renvozo.mtuploader.apm.MtStatisticUploadBean;

/**
 * One file to upload. Beans are equal when upload key, id and client id are equal; that is how
 * service events find the caller's bean. Only the request fields cross the process boundary.
 */
public class MtUploadBean implements Parcelable {

    /**
     * Defaults to the file path through the second constructor, and takes part in equality.
     */
    private String id;
    private String uploadKey;
    private String uid;
    private String clientId;
    private String file;
    private String fileType;
    private String suffix;
    private String accessToken;
    private String requestServer;
    /**
     * Failure counts for the upload and for token requests; they are parceled, so they survive the
     * trip to the service and back.
     */
    private int failCount;
    private int getTokenFailCount;

    /**
     * transient keeps these fields out of Java and Gson serialization; Parcel skips them because
     * writeToParcel never writes them.
     */
    private transient MtUploadCallback callback;
    private transient MtTokenBean tokenBean;
    private transient MtUploader mtUploader;
    private transient MtStatisticUploadBean statisticUploadBean;

    public MtUploadBean() {
    }

    /**
     * @param token access token of the signed-in user, sent to the token server
     * @param file  path of the file; also the id until one is set
     */
    public MtUploadBean(String token, String file, MtUploadCallback callback) {
        this.accessToken = token;
        this.file = file;
        // Example: new MtUploadBean(t, "/sdcard/a.jpg", cb) has the id "/sdcard/a.jpg" until setId
        // runs, so two such beans for the same file and upload key are equal.
        this.id = file;
        this.callback = callback;
    }

    protected MtUploadBean(Parcel in) {
        // Reads must follow the order of writeToParcel exactly: nine strings, then failCount and
        // getTokenFailCount. A new field has to be added at the same place in both methods.
        id = in.readString();
        uploadKey = in.readString();
        uid = in.readString();
        clientId = in.readString();
        file = in.readString();
        fileType = in.readString();
        suffix = in.readString();
        accessToken = in.readString();
        requestServer = in.readString();
        failCount = in.readInt();
        getTokenFailCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uploadKey);
        dest.writeString(uid);
        dest.writeString(clientId);
        dest.writeString(file);
        dest.writeString(fileType);
        dest.writeString(suffix);
        dest.writeString(accessToken);
        dest.writeString(requestServer);
        dest.writeInt(failCount);
        dest.writeInt(getTokenFailCount);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<MtUploadBean> CREATOR = new Creator<MtUploadBean>() {
        @Override
        public MtUploadBean createFromParcel(Parcel in) {
            return new MtUploadBean(in);
        }

        @Override
        public MtUploadBean[] newArray(int size) {
            return new MtUploadBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public MtUploadCallback getCallback() {
        return callback;
    }

    public void setCallback(MtUploadCallback callback) {
        this.callback = callback;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public int getGetTokenFailCount() {
        return getTokenFailCount;
    }

    public void setGetTokenFailCount(int getTokenFailCount) {
        this.getTokenFailCount = getTokenFailCount;
    }

    public MtTokenBean getTokenBean() {
        return tokenBean;
    }

    public void setTokenBean(MtTokenBean tokenBean) {
        this.tokenBean = tokenBean;
    }

    public MtUploader getMtUploader() {
        return mtUploader;
    }

    public void setMtUploader(MtUploader mtUploader) {
        this.mtUploader = mtUploader;
    }

    public MtStatisticUploadBean getStatisticUploadBean() {
        return statisticUploadBean;
    }

    public void setStatisticUploadBean(MtStatisticUploadBean statisticUploadBean) {
        this.statisticUploadBean = statisticUploadBean;
    }

    public MtUploadRequestTokenBean getRequestTokenBean() {
        // requestServer is kept as a plain string so it can be parceled. Each call builds a new
        // request token bean, or returns null when the server is null or empty.
        return TextUtils.isEmpty(requestServer) ? null : new MtUploadRequestTokenBean(requestServer);
    }

    public void setRequestTokenBean(MtUploadRequestTokenBean requestTokenBean) {
        // A null bean clears the stored server.
        this.requestServer = requestTokenBean == null ? null : requestTokenBean.getRequestServer();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MtUploadBean)) {
            return false;
        }
        MtUploadBean other = (MtUploadBean) o;
        // TextUtils.equals treats two nulls as equal, so beans with no upload key and no client id
        // match on id alone.
        return TextUtils.equals(uploadKey, other.uploadKey) && TextUtils.equals(id, other.id)
                && TextUtils.equals(clientId, other.clientId);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with each null counting as 0, so equal beans
        // always produce the same hash.
        int result = uploadKey == null ? 0 : uploadKey.hashCode();
        result = 31 * result + (id == null ? 0 : id.hashCode());
        return 31 * result + (clientId == null ? 0 : clientId.hashCode());
    }
}
