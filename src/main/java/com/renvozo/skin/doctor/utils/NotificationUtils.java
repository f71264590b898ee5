/*
 * Builds and posts system notifications for chat messages and for server pushes. Both create
 * methods store the shared static notificationManager that clearNotification uses, so clearing
 * does nothing until one of them has run in the process. createNotificationChannel posts a chat
 * notification that opens ChatActivity for the peer. createPushNotification parses pushInfo.extra
 * as a PushBean, then its action as a BannerBeanPush, maps cmd to a type, and picks the intent,
 * notification id and channel from that type. On API 26 and above each method creates its channel
 * before building.
 */
package com.renvozo.skin.doctor.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.skin.doctor.MainActivity;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.data.model.BannerBeanPush;
import com.renvozo.skin.doctor.data.model.BannerParam;
import com.renvozo.skin.doctor.data.model.PushBean;
import com.renvozo.skin.doctor.presentation.diagnose.WaitDiagnoseActivity;
import com.renvozo.skin.doctor.presentation.im.ChatActivity;
import com.renvozo.skin.doctor.presentation.mine.WebViewActivity;
import com.renvozo.skin.doctor.presentation.personalcenter.AuthenticationResultActivity;

public class NotificationUtils {
    static NotificationManager notificationManager;
    public static void  createNotificationChannel(Context context, String userName, String content, long imId){
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //动作
        Intent intent = ChatActivity.newIntent(context, imId, userName, true);
        // The request code is derived from the peer, so each user's chat notification keeps its
        // own PendingIntent; FLAG_UPDATE_CURRENT refreshes only that user's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, StringUtils.getUserIdInteger(imId), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        //需要区别系统版本
        if(Build.VERSION.SDK_INT >= 26){
            NotificationChannel notificationChannel = new NotificationChannel("pre84", "消息推送",
                    NotificationManager.IMPORTANCE_HIGH);
            // Calling this again with the same id does not add a second channel, so running it on
            // every message is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, "pre84");
        }else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_logo)//图标必须记得要设置
                .setAutoCancel(true)
                .setTicker("您有一条消息，待查收")
                .setContentTitle("美图问医")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContentText(content);
        // The same derivation as the request code is used, so a new message from the same peer
        // replaces that peer's notification instead of stacking.
        int notificationId = StringUtils.getUserIdInteger(imId);
        SDLogUtil.i("notificationId" + "----" + notificationId);
        notificationManager.notify(notificationId, builder.build());
    }
    /**
     * 清除指定消息id的消息
     */
    public static void clearNotification(long imId) {
        // The manager is set only by the create methods, so before either has run this call does
        // nothing.
        if (null != notificationManager) {
            notificationManager.cancel((int) imId);
        }
    }

    public static void createPushNotification(Context context, PushInfo pushInfo) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Gson gson = new Gson();
        String extra = pushInfo.extra;
        SDLogUtil.i("pushInfo" + "-----------" + extra);
        // Pushes use this channel by default; only type 2 switches to the chat channel used by
        // createNotificationChannel.
        String channelId = "pre213";
        String channelName = "推送通知";
        Intent intent;
        int notificationId;
        if (!TextUtils.isEmpty(extra)) {
            PushBean pushBean = null;
            // Opening MainActivity is the fallback target; the branches below replace it where
            // they have a better one.
            intent = MainActivity.newIntent(context,0,"");
            // Malformed JSON in extra makes Gson throw here, so no notification is posted.
            pushBean = gson.fromJson(extra, PushBean.class);
            if (null != pushBean) {
                String action = pushBean.getAction();
                if (!TextUtils.isEmpty(action)) {
                    BannerBeanPush bannerBeanPush = gson.fromJson(action, BannerBeanPush.class);
                    if (null != bannerBeanPush) {
                        String cmd = bannerBeanPush.getCmd();
                        BannerParam param = bannerBeanPush.getParam();
                        // A push with no cmd returns without posting anything.
                        if (TextUtils.isEmpty(cmd)) {
                            return;
                        }
                        // An unrecognised cmd keeps type -1 and falls to the default branch: id
                        // 1001 with MainActivity as the target.
                        int type = -1;
                        switch (cmd) {
                            case "d/index":
                                type = 4;  //云医生首页
                                break;
                            case "d/emergency/new":
                                type = 1; //急需回复
                                break;
                            case "d/im/detail":
                                type = 2; //普通IM用
                                break;
                            case "d/review/result":
                                type = 3; //消息推送的结果
                                break;
                            case "webview":
                                type = 0; //网页
                                break;
                        }
                        switch (type) {
                            case 2:
                                // With an IM id present, the id matches the chat notification's id
                                // for that peer, so the push replaces it. An empty IM id gives a
                                // random id, and a null param keeps 1001.
                                notificationId = 1001;
                                channelId = "pre84";
                                channelName = "消息推送";
                                if (null != param) {
                                    if (!TextUtils.isEmpty(param.getImId())) {
                                        // A non-numeric IM id throws NumberFormatException here.
                                        notificationId = StringUtils.getUserIdInteger(Long.parseLong(param.getImId()));
                                        intent = ChatActivity.newIntent(context, Long.parseLong(param.getImId()), param.getUserName(), true);
                                    }else {
                                        notificationId = (int) (Math.random()*(1000));
                                    }
                                }
                                break;
                            case 1:
                                notificationId = 1003;
                                intent = WaitDiagnoseActivity.newIntent(context,null);
                                break;
                            case 3:
                                // A param moves the id to 1002; a status other than 1, 2 or 3
                                // keeps the MainActivity target.
                                notificationId = 1001;
                                if (param != null) {
                                    notificationId = 1002;
                                    switch (param.getStatus()) {
                                        case 1:
                                            intent = AuthenticationResultActivity.newIntent(context,0); //未通过
                                            break;
                                        case 2:
                                            intent = MainActivity.newIntent(context,0,"");
                                            break;
                                        case 3:
                                            intent = AuthenticationResultActivity.newIntent(context,1); //通过
                                            break;
                                    }
                                }
                                break;
                            case 4:
                                notificationId = 1001;
                                intent = MainActivity.newIntent(context,0,"");
                                break;
                            case 0:
                                // Math.random() * 1000 truncates to 0..999, so web pushes usually
                                // stack and never collide with the fixed ids 1001 to 1003.
                                notificationId = (int) (Math.random()*(1000));
                                if (null != param) {
                                    // href is preferred, and url is used only when href is empty;
                                    // a null param keeps the MainActivity target.
                                    intent = WebViewActivity.newIntent(context, StringUtils.getWebViewBean(param.getTitle(), TextUtils.isEmpty(param.getHref()) ? param.getUrl() : param.getHref(), true));
                                }
                                break;
                            default:
                                notificationId = 1001;
                                break;
                        }
                    } else {
                        notificationId = 1001;
                    }
                } else {
                    notificationId = 1001;
                }
            } else {
                notificationId = 1001;
            }
        } else {
            notificationId = 1001;
            intent = MainActivity.newIntent(context,0,"");
        }
        // The request code equals the notification id, so pushes sharing an id share one
        // PendingIntent, and FLAG_UPDATE_CURRENT gives it the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder;
        if(Build.VERSION.SDK_INT >= 26){
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, channelId);
        }else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.mipmap.ic_logo)//图标必须记得要设置
                .setAutoCancel(true)
                .setTicker("您有一条消息，待查收")
                .setContentTitle(pushInfo.title)
                .setContentIntent(pendingIntent)
                .setOngoing(true)//不可移除
                .setWhen(System.currentTimeMillis())
                .setContentText(pushInfo.desc);
        notificationManager.notify(notificationId, builder.build());
    }

}
