/*
 * Queues light pushes, each a PushInfo paired with its PushChannel, and hands them to activities
 * in other apps through explicit intents. It also posts notifications whose tap is broadcast to
 * InnerReceiver. The notify* methods only post Messages (what 9, 10 and 14) to the Handler passed
 * in; the other public methods do the work. The in-memory cache holds at most five pairs. When
 * sending is deferred the cache is mirrored into InnerConfig, and bringBack2Life reloads it from
 * there. Sending is skipped while the shared isAppForeground flag is true, and that flag is
 * updated synchronously by notifyAppIsForeground.
 */
package com.renvozo.pushkit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 轻推送
 */
public class LightPusher {
    public static final long DELAY_CHECK = 2000;
    // 最多缓存5次轻推送
    public static final int MAX_LIGHT_PUSH_CACHE = 5;
    // 通过这个channelid发送通知
    public static String CHANNEL_ID_MESSAGE_BAR = "LightPusher";
    /**
     * Receives every message posted by the notify* methods; appGroundChanged also checks and
     * removes pending message 15 on it.
     */
    private Handler handler;
    /**
     * Oldest pair first; add2LightPushCache keeps it at no more than MAX_LIGHT_PUSH_CACHE entries,
     * and bringBack2Life may replace the whole list with one rebuilt from config.
     */
    private List<Pair<PushInfo, PushChannel>> listLightPushCache = new LinkedList<>();
    private WakeAppExceptionInterface wakeExceptionInterface;

    public LightPusher(Handler handler, WakeAppExceptionInterface wakeAppExceptionInterface) {
        this.handler = handler;
        this.wakeExceptionInterface = wakeAppExceptionInterface;
    }

    /**
     * 发送轻推送
     *
     * @return 如果true在缓存中，不再触发唤醒应用
     */
    public boolean sendLightPush() {
        // Returning false here and below leaves both caches untouched, so trySendLightPush
        // persists the list instead.
        if (MeituPushControl.isAppForeground) {
            PushkitUtil.log().e("sendLightPush return. isAppForeground=true");
            return false;
        }

        if (listLightPushCache.size() == 0) {
            PushkitUtil.log().e("sendLightPush return. cache is empty");
            return false;
        }

        // Iterates a snapshot so the live list can be cleared after the loop without disturbing
        // the iteration.
        List<Pair<PushInfo, PushChannel>> copyFromCache = new LinkedList<>(listLightPushCache);
        for (Pair<PushInfo, PushChannel> pair : copyFromCache) {
            PushInfo pushInfo = pair.first;
            PushChannel pushChannel = pair.second;

            // An entry is sent only if its package has both an activity for the light-push action
            // and one for the scheme URI. A miss skips just that entry, which is still discarded
            // by the clear after the loop.
            Pair<String, String> pkgActivity = OSUtil.findLightPushActivity(MeituPush.getContext(), pushInfo.pkg);
            if (pkgActivity == null) {
                PushkitUtil.log().d("can't find light push activity for " + pushInfo.pkg);
                // 没有找到轻推送，不发
                continue;
            }
            Pair<String, String> schemeActivity =
                OSUtil.findSchemeURIActivity(MeituPush.getContext(), pushInfo.pkg, pushInfo.scheme);
            if (schemeActivity == null) {
                PushkitUtil.log().d("can't find scheme[" + pushInfo.scheme + "] for " + pushInfo.pkg);
                // 没有找到scheme，不发
                continue;
            }

            Intent intent = new Intent("action.send.light.push");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(pushInfo.pkg);
            // Pins the exact component found above rather than letting the system choose among
            // matches.
            intent.setClassName(pkgActivity.first, pkgActivity.second);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("channelId", pushChannel.getPushChannelId());
            intent.putExtra("payload", pushInfo.payload);

            try {
                MeituPush.getContext().startActivity(intent);
                PushkitUtil.log().d("sendLightPush=" + pushInfo.id);
            } catch (Throwable throwable) {
                PushkitUtil.log().e("sendLightPush exception, break all lightPush task", throwable);
                // Entries after the failing one are not attempted, and the clears below still
                // discard them along with the sent ones.
                wakeExceptionInterface.exception(2);
                break;
            }
        }

        PushkitUtil.log().d("clear light push size=" + copyFromCache.size());
        InnerConfig.config().clearLightPush();
        //此方法必须在最后，发送轻推送动作完成后再清空
        listLightPushCache.clear();
        return true;
    }

    /**
     * 轻推送展示
     *
     * @param payload 轻推送信息
     */
    public void showLightPush(String payload, int channelId) {
        // Rejects an invalid channel id or a null or empty payload before any parsing.
        if (!PushChannel.isValid(channelId) || TextUtils.isEmpty(payload)) {

            PushkitUtil.log().e("showLightPush return. channelId=" + channelId + " payload=" + payload);
            return;
        }

        PushInfo pushInfo = PushHelper.parsePushInfo(payload);
        if (pushInfo != null) {
            // A false result is treated as a duplicate message id, so the same push is never shown
            // twice.
            if (!MeituPushControl.instance().isOnlyMessageId(pushInfo.id)) {
                PushkitUtil.log().d("showLightPush return. duplicate:" + pushInfo.id);
                return;
            }

            Uri schemeURI = Uri.parse(pushInfo.scheme);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(pushInfo.pkg);
            intent.setData(schemeURI);
            // Only the first matching activity is used; its package and class travel in the
            // broadcast extras so the receiver can start it later.
            Pair<String, String> pkgActivity = OSUtil.queryIntentActivity(MeituPush.getContext(), intent);
            if (pkgActivity == null) {
                PushkitUtil.log().e("ligth push return. can't find " + pushInfo.scheme + " from " + pushInfo.pkg);
                return;
            }

            NotificationManager notificationManager =
                (NotificationManager) MeituPush.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            Bitmap largeIcon =
                OSUtil.queryAppLauncherIcon(MeituPush.getContext(), MeituPush.getContext().getPackageName());

            Intent innerIntent = new Intent(MeituPush.getContext(), InnerReceiver.class);
            innerIntent.setPackage(MeituPush.getContext().getPackageName());
            innerIntent.setAction("action.receive.light.push");
            innerIntent.setData(schemeURI);
            innerIntent.putExtra("pkg", pkgActivity.first);
            innerIntent.putExtra("activity", pkgActivity.second);
            innerIntent.putExtra("channelId", channelId);
            // Putting a PushInfo as an extra requires it to be Parcelable or Serializable, since
            // those are the only object overloads of putExtra.
            innerIntent.putExtra("pushInfo", pushInfo);
            innerIntent.putExtra("payload", payload);

            // FLAG_IMMUTABLE exists from API 23. Older releases get no flags.
            int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            // The request code is the low 32 bits of the current time, so successive notifications
            // get separate PendingIntents instead of one replacing another.
            PendingIntent contentIntent =
                PendingIntent.getBroadcast(MeituPush.getContext(), (int) System.currentTimeMillis(), innerIntent,
                    pendingFlags);
            Notification.Builder builder = new Notification.Builder(MeituPush.getContext())
                .setLargeIcon(largeIcon)
                .setContentTitle(pushInfo.title)
                .setContentText(pushInfo.desc)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
            fixedNotificationChannel(notificationManager, builder);

            // The drawable id is looked up by name only while the static is 0; once found, it is
            // reused by later calls.
            if (MeituPush.smallIcon == 0) {
                MeituPush.smallIcon =
                    OSUtil.getResourceId(MeituPush.getContext(), "stat_sys_third_app_notify", "drawable");
            }

            if (MeituPush.smallIcon != 0) {
                builder.setSmallIcon(MeituPush.smallIcon);
            } else {
                PushkitUtil.log().e("smallIcon=0, show notification failed.");
            }

            Notification nf;
            // API 16 introduced build(); earlier releases only offer the deprecated
            // getNotification().
            if (Build.VERSION.SDK_INT >= 16) {
                nf = builder.build();
            } else {
                nf = builder.getNotification();
            }

            if (OSUtil.isFlyme()) {
                OSUtil.flymeNotification(nf, null);
            }

            // The id is also time-derived, so each push is posted as a new notification unless two
            // calls truncate to the same int.
            notificationManager.notify((int) System.currentTimeMillis(), nf);
            PushkitUtil.log().d("showLightPush.notify=" + pushInfo.id);
        } else {
            PushkitUtil.log().e("showLightPush return. channelId=" + channelId + " payload=" + payload);
        }
    }

    /**
     * From API 26 every notification needs a channel. The channel is created once, when
     * getNotificationChannel finds none, and then set on the builder. Before API 26 the builder is
     * left as is.
     */
    private void fixedNotificationChannel(NotificationManager notificationManager, Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(CHANNEL_ID_MESSAGE_BAR) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID_MESSAGE_BAR, "Other",
                    NotificationManager.IMPORTANCE_DEFAULT));
                PushkitUtil.log().d("createNotificationChannel:" + CHANNEL_ID_MESSAGE_BAR);
            }
            builder.setChannelId(CHANNEL_ID_MESSAGE_BAR);
        }
    }

    /**
     * Evicts the head when full, e.g. with five entries: remove index 0 to leave four, then
     * append, giving five again with the newest last.
     */
    private void add2LightPushCache(Pair<PushInfo, PushChannel> pair) {
        if (pair == null) {
            return;
        }

        if (listLightPushCache.size() == MAX_LIGHT_PUSH_CACHE) {
            listLightPushCache.remove(0);
        }

        listLightPushCache.add(pair);
    }

    /**
     * 清空轻推送缓存
     */
    public void clear() {
        if (null != listLightPushCache) {
            listLightPushCache.clear();
        }
        // Drops the persisted copy too, so bringBack2Life has nothing to restore afterwards.
        InnerConfig.config().clearLightPush();
        PushkitUtil.log().d("lightPusher clear all.");
    }

    public void notifySendLightPush(PushInfo pushInfo, PushChannel pushChannel) {
        // Checked before enqueueing, so a forbidden or token-less state never reaches the handler.
        if (InnerConfig.config().isForbidWakeOtherApp(2)) {
            PushkitUtil.log().e("notifySendLightPush return, forbid wake app and light.push");
            return;
        }
        if (MeituPush.getTokenInfo() == null) {
            PushkitUtil.log().e("notifySendLightPush return, deviceToken is null");
            return;
        }
        // Raw Pair constructor, an unchecked assignment into the typed variable.
        Pair<PushInfo, PushChannel> pair = new Pair(pushInfo, pushChannel);
        Message message = Message.obtain();
        message.what = 9;
        message.obj = pair;
        handler.sendMessage(message);
    }

    public void bringBack2Life() {
        List<Pair<PushInfo, PushChannel>> list =
            getLightPushCacheList(InnerConfig.config().getLightPushCacheListJsonString());
        // A null result means the stored string was empty, so the current in-memory list is kept.
        // A parse failure still yields a list, possibly empty, which replaces it.
        if (list != null) {
            listLightPushCache = list;
        }
        PushkitUtil.log().d("MSG_BRING_BACK_2_LIFE getLightPushCacheList.size=" + listLightPushCache.size());
        // Sends at once; this returns false while in the foreground or when the restored list is
        // empty.
        sendLightPush();
    }

    /**
     * Expects a JSON array of objects with "payload" and "channelId". A missing channelId reads as
     * 0, and entries whose payload does not parse are skipped. An exception stops the loop and
     * returns what was parsed so far. For example, if the second of three entries is not an
     * object, one pair is returned.
     */
    public List<Pair<PushInfo, PushChannel>> getLightPushCacheList(String cache) {
        if (TextUtils.isEmpty(cache)) {
            return null;
        }

        List<Pair<PushInfo, PushChannel>> cacheList = new LinkedList<>();
        try {
            JSONArray cacheArr = new JSONArray(cache);
            int len = cacheArr.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = cacheArr.getJSONObject(i);
                String payload = jsonObject.optString("payload");
                int channelId = jsonObject.optInt("channelId");
                PushInfo pushInfo = PushHelper.parsePushInfo(payload);
                if (pushInfo != null) {
                    PushChannel pushChannel = PushChannel.getPushChannel(channelId);
                    Pair<PushInfo, PushChannel> pair = new Pair(pushInfo, pushChannel);
                    cacheList.add(pair);
                }
            }
        } catch (Exception e) {
            PushkitUtil.log().e("get light push cache", e);
        }
        return cacheList;
    }

    public void notifyAppIsForeground(boolean isForeground) {
        // Ignores repeated reports of the same state, so only transitions post message 14.
        if (MeituPushControl.isAppForeground == isForeground) {
            return;
        }
        Message message = Message.obtain();
        message.what = 14;
        // The static flag is set before the message is handled, so sendLightPush calls made in
        // between already see the new state.
        MeituPushControl.isAppForeground = isForeground;
        message.obj = isForeground;
        handler.sendMessage(message);
    }

    public void appGroundChanged(boolean isForeground) {
        if (isForeground) {
            // Coming to the foreground cancels a pending message 15 and empties the persisted
            // cache. The in-memory list is left as it is.
            if (handler.hasMessages(15)) {
                handler.removeMessages(15);
                //将缓存中的轻推送信息移除
                InnerConfig.config().clearLightPush();
                PushkitUtil.log().d("remove MSG_BRING_BACK_2_LIFE and clearLightPush...");
            }
        } else {
            sendLightPush();
        }
    }

    public void notifyShowLightPush(String payload, int channelId) {
        if (MeituPush.getTokenInfo() == null) {
            PushkitUtil.log().e("notifyShowLightPush deviceToken is null");
            return;
        }
        Message message = Message.obtain();
        message.what = 10;
        message.obj = payload;
        // The channel id rides in arg1 and the payload in obj.
        message.arg1 = channelId;
        handler.sendMessage(message);
    }

    public void trySendLightPush(Pair<PushInfo, PushChannel> pair) {
        add2LightPushCache(pair);
        // A true result means both caches were already cleared. A false result means the push was
        // held back, so the list, including the new pair, is saved to config.
        if (!sendLightPush()) {
            InnerConfig.config().setLightPush(listLightPushCache);
        }
    }
}
