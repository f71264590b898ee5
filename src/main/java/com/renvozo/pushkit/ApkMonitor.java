/*
 * Tracks which packages from a monitored package-to-appid map are installed on the device, and
 * detects which of them were removed. notifyApkMonitor and notifyPackageAction do no work
 * themselves and only post messages 11 and 12 to the shared handler, while appMonitor and
 * packageAction do the real work. An uninstall is held in a pending list and posted to the handler
 * again as message 13 after 30 seconds, so a quick reinstall can cancel it. The installed list is
 * saved through InnerConfig after every change, and the next appMonitor compares it with the
 * device to find packages removed while no broadcast was seen.
 */
package com.renvozo.pushkit;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renvozo.pushkit.sdk.MeituPush;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * APK监控处理类
 */
public class ApkMonitor {

    /**
     * 延时30秒通知上传
     */
    public static final long DELAY_REPORT_UNINSTALL = 30 * 1000;
    /**
     * 从配置表中解析的监控列表包名和appid的map
     */
    private Map<String, String> mapPkgs;
    /**
     * 已安装列表
     */
    private List<String> listInstallApps;
    /**
     * 待上报的卸载列表
     */
    private List<String> listReportApps;
    /**
     * All deferred work goes through this handler, and message 13 is also removed from it again
     * when no uninstall is pending.
     */
    private Handler handler;

    public ApkMonitor(Handler handler) {
        this.handler = handler;
    }

    /**
     * 获取监控列表的包名和appid的map
     */
    private Map<String, String> getMonitorPkgs() {
        // The map is read from InnerConfig only while the cache is null; appMonitor overwrites the
        // cache directly, so the stored config is not read again after that.
        if (mapPkgs == null) {
            mapPkgs = InnerConfig.config().getMonitorPkgs();
        }
        return mapPkgs;
    }

    public void checkUninstallApps() {
        // With nothing pending it returns at once, and this is what ends the chain
        // uploadUninstallApps(empty) → deleteAndSaveInstallApps → checkUninstallApps.
        if (listReportApps == null || listReportApps.size() <= 0) {
            return;
        }
        if (mapPkgs == null) {
            mapPkgs = getMonitorPkgs();
        }
        // A copy is passed, so later removals from listReportApps do not change the list being
        // iterated.
        List<String> list = new LinkedList<>();
        list.addAll(listReportApps);
        uploadUninstallApps(list);
    }

    /**
     * 处理apk监控列表
     *
     * @param map 监控包名和appid
     */
    public void appMonitor(Map<String, String> map) {
        PushkitUtil.log().d("appMonitor...");
        // The cached map is replaced and saved, so isTargetApp and uploadUninstallApps now use the
        // new monitor set.
        mapPkgs = map;
        //保存监控map到配置缓存
        InnerConfig.config().setMonitorPkgs(mapPkgs);
        // Only the first call scans the device; later calls keep the list that packageAction
        // maintains, even if the new map added packages.
        if (listInstallApps == null) {
            //首次处理时，获得已安装的监听列表app
            listInstallApps = findTargetApp(mapPkgs);
        }
        // This is the list saved by the last deleteAndSaveInstallApps. Example: saved [a, b] and
        // installed now [a] gives [b] as uninstalled.
        List<String> listOldApps = InnerConfig.config().getInstallApps();

        List<String> listUninstalled = findUninsallApps(listInstallApps, listOldApps);
        //处理已卸载的，上报卸载
        uploadUninstallApps(listUninstalled);
    }

    /**
     * 查找卸载了的app
     *
     * @param newApps  现在已安装的监听列表
     * @param listOlds 原本已安装的监听列表
     * @return 已卸载的app列表
     */
    private synchronized List<String> findUninsallApps(List<String> newApps, List<String> listOlds) {
        // With no saved list yet (first run) it returns null, which uploadUninstallApps treats as
        // empty, so it just saves the current list.
        if (listOlds == null) {
            return null;
        }
        List<String> listUninstall = new LinkedList<>();
        for (String pkg : listOlds) {
            // A package that appears twice in the saved list is reported only once.
            if (!newApps.contains(pkg) && !listUninstall.contains(pkg)) {
                listUninstall.add(pkg);
            }
        }
        return listUninstall;
    }

    /**
     * 删除上报的app和保存已安装的监控列表
     *
     * @param listRemove 需要删除的列表，为null时表示不用删除，保存真实安装列表
     */
    public synchronized void deleteAndSaveInstallApps(List<String> listRemove) {
        //删除本地列表里已上报的app列表
        if (listRemove != null) {
            // Reported packages are removed from both the installed list and the pending list, so
            // they are not reported a second time.
            for (String pkg : listRemove) {
                if (listInstallApps != null) {
                    listInstallApps.remove(pkg);
                }
                if (listReportApps != null) {
                    listReportApps.remove(pkg);
                }
            }
        }
        //保存已安装的监控列表，随时检测卸载功能
        if (listInstallApps == null) {
            // An empty list is saved instead of null, so the next appMonitor finds a saved list to
            // compare against.
            listInstallApps = new LinkedList<>();
        }
        PushkitUtil.log().d("saveInstallApps :" + listInstallApps.toString());
        InnerConfig.config().setInstallApps(listInstallApps);
        // After saving, any uninstalls still pending are passed on for upload; if none are pending
        // this returns at once.
        checkUninstallApps();
    }

    /**
     * 查询已安装的包名列表
     *
     * @param pkgs 监控列表
     * @return 已安装的包名列表
     */

    private List<String> findTargetApp(Map<String, String> pkgs) {
        // It returns null rather than an empty list when there is no map, and callers store that
        // null in listInstallApps.
        if (pkgs == null || pkgs.isEmpty()) {
            return null;
        }
        List<String> listTarget = new LinkedList<>();
        for (String pkg : pkgs.keySet()) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(pkg);
            // A package counts as installed only if it has a launcher activity that
            // queryIntentActivity finds; a package without one is treated as absent.
            if (OSUtil.queryIntentActivity(MeituPush.getContext(), intent) != null) {
                if (!listTarget.contains(pkg)) {
                    listTarget.add(pkg);
                }
            }
        }
        return listTarget;
    }

    /**
     * 查询包名是否在监测列表
     *
     * @param pkg
     * @return
     */
    private boolean isTargetApp(String pkg) {
        //检查是否在监测列表中
        if (mapPkgs == null) {
            mapPkgs = getMonitorPkgs();
        }
        if (mapPkgs == null || mapPkgs.isEmpty()) {
            PushkitUtil.log().d("isTarget=false, return. mapPkg is empty, " + pkg);
            return false;
        }
        return mapPkgs.containsKey(pkg);
    }

    /**
     * 收到安装卸载广播的处理，根据方式做安装卸载的方面
     *
     * @param isInstalled 是否为安装
     * @param pkg
     */
    public synchronized void packageAction(boolean isInstalled, String pkg) {
        //不在监控列表，直接返回，不进行处理
        if (!isTargetApp(pkg)) {
            return;
        }
        //检查是否已经获取过已安装的列表
        if (mapPkgs == null) {
            mapPkgs = getMonitorPkgs();
        }
        // isTargetApp has already made sure the map is non-empty, so findTargetApp returns a list
        // here and not null.
        if (listInstallApps == null) {
            //首次处理时，获得已安装的监听列表app
            listInstallApps = findTargetApp(mapPkgs);
        }
        if (isInstalled) {
            //安装逻辑，将pkg包名添加到安装列表listInstallApps，如果在卸载待上报列表中，移除该包名
            boolean needSave = false;
            // Repeated install broadcasts for the same package cause only one save.
            if (!listInstallApps.contains(pkg)) {
                //通知刷新列表
                listInstallApps.add(pkg);
                needSave = true;
                PushkitUtil.log().d(pkg + " added 2 listInstall");
            }

            //检查是否已卸载上报等待列表中，有则取消上报并移除
            if (listReportApps != null) {
                listReportApps.remove(pkg);
                // The delayed message 13 is cancelled only when the pending list becomes empty;
                // otherwise the queued message still holds its older snapshot, which includes this
                // package.
                if (listReportApps.isEmpty()) {
                    //已无待上报卸载app，需要取消等待
                    handler.removeMessages(13);
                    PushkitUtil.log().d("remove MSG_REPORT_UNINSTALL");
                }
            }

            //保存到本地
            if (needSave) {
                // Passing null saves the list without removing anything.
                deleteAndSaveInstallApps(null);
            }
        } else {
            //卸载逻辑；将pkg包名添加到等待上报卸载列表listReportApps
            if (listReportApps == null) {
                listReportApps = new LinkedList<>();
            }
            // A repeated uninstall event for the same package is ignored and does not restart the
            // timer.
            if (!listReportApps.contains(pkg)) {
                PushkitUtil.log().d(pkg + " added 2 listUninstallReport");
                //添加等待上报卸载列表
                listReportApps.add(pkg);

                //延时30S上报
                PushkitUtil.log().d("send MSG_REPORT_UNINSTALL after " + (DELAY_REPORT_UNINSTALL / 1000) + "s");
                // Each new uninstall cancels the earlier message and posts a new one, so the 30
                // second wait restarts from the latest uninstall and the message carries all
                // pending packages.
                handler.removeMessages(13);
                Message msgUninstall = Message.obtain();
                msgUninstall.what = 13;

                // The message gets its own copy, so later changes to listReportApps do not change
                // what it carries.
                List<String> list = new LinkedList<>();
                list.addAll(listReportApps);

                msgUninstall.obj = list;
                handler.sendMessageDelayed(msgUninstall, DELAY_REPORT_UNINSTALL);
            }
        }
    }

    /**
     * 上报卸载的app pkg包名
     */
    public synchronized void uploadUninstallApps(List<String> list) {
        // Null or empty input only saves the current installed list and then returns.
        if (list == null || list.size() == 0) {
            deleteAndSaveInstallApps(null);
            PushkitUtil.log().d("upload uninstall apps return. size=0");
            return;
        }

        PushkitUtil.log().d("upload uninstall app:" + list.toString());

        //收集包名对应的appid
        List<String> listAppid = new LinkedList<>();
        for (String pkg : list) {
            // Packages that are missing from mapPkgs or mapped to an empty appid are skipped, and
            // an appid shared by several packages is kept once.
            String appid = mapPkgs.get(pkg);
            if (!TextUtils.isEmpty(appid) && !listAppid.contains(appid)) {
                listAppid.add(appid);
            }
        }
    }

    /**
     * 通知ApkMonitor处理监控列表
     *
     * @param map
     */
    public void notifyApkMonitor(Map<String, String> map) {
        // An empty map is dropped here, before anything is posted to the handler.
        if (map == null || map.isEmpty()) {
            PushkitUtil.log().d("notifyApkMonitor return.map is empty");
            return;
        }
        Message msgMonitor = Message.obtain();
        msgMonitor.what = 11;
        msgMonitor.obj = map;
        handler.sendMessage(msgMonitor);
    }

    /**
     * 通知app发生了安装或者卸载操作
     *
     * @param isInstall
     * @param packageName
     */
    public void notifyPackageAction(boolean isInstall, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        PushkitUtil.log().i("notify " + packageName + " " + (isInstall ? "install" : "uninstall"));
        Message msgPackage = Message.obtain();
        msgPackage.what = 12;
        // arg1 carries the flag, 1 for install and 0 for uninstall.
        msgPackage.arg1 = isInstall ? 1 : 0;
        msgPackage.obj = packageName;
        handler.sendMessage(msgPackage);
    }
}
