/*
 * Caches the doctor's profile, the app config and a festival splash as JSON text through
 * FileUtils, with one internal file per key constant. Profile and config writes run on a new
 * background thread. The splash is written on the calling thread, and every read also runs on the
 * calling thread. After the first successful parse, the config is also kept in memory.
 */
package com.renvozo.skin.doctor.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.skin.doctor.AppContext;
import com.renvozo.skin.doctor.data.model.ConfigBean;
import com.renvozo.skin.doctor.data.model.FestivalSplash;
import com.renvozo.skin.doctor.data.model.UserInfoBean;

public class ConsultCacheManager {

    public static final String DOCTOR_DETAIL = "doctordetail";
    public static final String CONFIG = "config";
    private static volatile ConfigBean configBean;
    public static final String FESTIVALSPLASH = "festivalsplash";

    /**
     * 保存医生信息
     */
    public static void setUserInfo(final UserInfoBean userInfo) {
        // A null profile is ignored and any earlier file stays. The write runs on its own thread,
        // so a getUserInfo call made right after may still read the previous contents.
        if (userInfo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    String data = gson.toJson(userInfo);
                    FileUtils.writeFile(AppContext.context(), DOCTOR_DETAIL, data);
                }
            }).start();
        }
    }

    /**
     * Only writes the file and never resets configBean, so once getConfig has loaded a bean it
     * keeps returning that one.
     */
    public static void setConfig(final String config){
        if (!TextUtils.isEmpty(config)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.writeFile(AppContext.context(), CONFIG, config);
                }
            }).start();
        }
    }

    /**
     * Double-checked locking on the volatile field lets one thread load and parse the file. While
     * the file is missing or empty, the field stays null and every call reads the file again.
     */
    public static ConfigBean getConfig() {
        if (configBean == null) {
            synchronized (ConsultCacheManager.class) {
                if (configBean == null) {
                    String data = FileUtils.readFile(AppContext.context(), CONFIG);
                    if (!TextUtils.isEmpty(data)) {
                        configBean = new Gson().fromJson(data, ConfigBean.class);
                    }

                }
            }
        }
        if (configBean != null) {
            Log.d("ConsultCache","getConfig url ="+configBean.getUpgradeContent());
        }
        return configBean;
    }

    public static void deleteDoctor() {
        FileUtils.deleteFile(AppContext.context(),DOCTOR_DETAIL);
    }
    public static void saveFestivalSplash(FestivalSplash festivalSplash){
        if (festivalSplash != null) {
            Gson gson = new Gson();
            String data = gson.toJson(festivalSplash);
            FileUtils.writeFile(AppContext.context(), FESTIVALSPLASH, data);
        }else{
            // An empty file reads back as empty, which getFestivalSplash treats the same as no
            // splash, returning null.
            FileUtils.writeFile(AppContext.context(), FESTIVALSPLASH, "");
        }
    }

    /**
     * 取医生信息
     */
    public static UserInfoBean getUserInfo() {
        UserInfoBean  userInfo = null;
        String data = FileUtils.readFile(AppContext.context(), DOCTOR_DETAIL);
        if (!TextUtils.isEmpty(data)) {
            SDLogUtil.i("存储都医生信息============="+data);
            userInfo = new Gson().fromJson(data, UserInfoBean.class);

        }
        return userInfo;
    }
    public static FestivalSplash getFestivalSplash(){
        FestivalSplash festivalSplash = null;
        String data = FileUtils.readFile(AppContext.context(), FESTIVALSPLASH);
        if (!TextUtils.isEmpty(data)) {
            festivalSplash = new Gson().fromJson(data, FestivalSplash.class);
        }
        return festivalSplash;
    }

}
