/*
 * Uploads a file through the Qiniu UploadManager and, on success, passes the returned URL to a
 * QiuniuCallback. The two overloads differ only in taking a File or a string uri. Both build the
 * storage key as path, a slash and the name StringUtils.getImageName derives, using the upload
 * configuration from AppContext.initQiniu(). The completion handler trusts the upload only when
 * info.isOK() and the response code equals C.SUCCEEDCODE. It then parses the "data" string as JSON
 * and reads its "url". The callback runs only when that URL is non-empty; every other outcome,
 * including JSON errors, ends silently.
 */
package com.renvozo.skin.doctor.utils;

import android.text.TextUtils;

import com.renvozo.skin.doctor.AppContext;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛上传图片
 * 文件的uri
 * 文件的名字 path+xxx
 * token
 */
public class QiniuUtil<T> {

    public void upload(File file, String path, String token, QiuniuCallback callback) {
        //七牛上传类，准备配置
        UploadManager uploadManager = new UploadManager(
                AppContext.context().initQiniu());
        //开始上传
        SDLogUtil.i("qiniu" + "--------------" + file.getAbsolutePath());
        // The key derives the name from the absolute path, so files with the same name under the
        // same path map to the same key.
        uploadManager.put(file, StringUtils.joinString(
                path, "/", StringUtils.getImageName(file.getAbsolutePath())),
                token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo info, JSONObject jsonObject) {
                        // A failed upload never reaches the callback, so callers receive no signal
                        // on failure.
                        if (info.isOK()) {//上传成功
                            String url = "";
                            try {
                                SDLogUtil.i("qiniu" + "--------------" + jsonObject.toString());
                                String code = jsonObject.getString("code");
                                if (C.SUCCEEDCODE.equals(code)) {
                                    // "data" is read as a string and parsed again as JSON; a
                                    // missing key or malformed value throws JSONException and is
                                    // caught below.
                                    String data1 = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(data1)) {
                                        JSONObject data = new JSONObject(data1);
                                        url = data.getString("url");
                                        if (!TextUtils.isEmpty(url)) {
                                            // Runs on whichever thread the upload manager delivers
                                            // completion on, so callers touching views should
                                            // check that thread.
                                            callback.imageCallBack(url);
                                        }
                                    }
                                }else {
                                    String msg = jsonObject.getString("msg");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }, null);
    }

    public void upload(String uri, String path, String token, QiuniuCallback callback) {
        //七牛上传类，准备配置
        UploadManager uploadManager = new UploadManager(
                AppContext.context().initQiniu());

        //开始上传
        String joinString = StringUtils.joinString(
                path, "/", StringUtils.getImageName(uri));

        uploadManager.put(uri,joinString ,
                token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo info, JSONObject jsonObject) {

                        // Same handling as the File overload: only an OK upload with the success
                        // code and a non-empty URL reaches the callback.
                        if (info.isOK()) {//上传成功
                            String url = "";
                            try {
                                String code = jsonObject.getString("code");
                                if (C.SUCCEEDCODE.equals(code)) {
                                    String data1 = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(data1)) {
                                        JSONObject data = new JSONObject(data1);
                                        url = data.getString("url");
                                        if (!TextUtils.isEmpty(url)) {
                                            callback.imageCallBack(url);
                                        }
                                    }
                                }else {
                                    String msg = jsonObject.getString("msg");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);
    }

}
