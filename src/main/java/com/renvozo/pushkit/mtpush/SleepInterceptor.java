package com.renvozo.pushkit.mtpush;

import android.util.Pair;

import com.renvozo.pushkit.InnerConfig;
import com.renvozo.pushkit.PushkitUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepInterceptor {

    /**
     * 缓存消息；若当前处于睡眠时间，则返回true，表示拦截该消息，
     * 否则返回false
     *
     * @param payload
     * @return true, if payload is intercepted.
     */
    public static boolean inteceptor(String pushId, String payload) {
        // The message is stored whether or not it is held back, so callers may find it cached
        // after it was sent.
        boolean isSleep = isSleepHours();
        MsgStoreSP.addMsg(pushId, payload);
        if (isSleep) {
            PushkitUtil.log().d("isSleep, saved then waiting..., pushId=" + pushId);
        }
        return isSleep;
    }

    /**
     * 当前是否在不活动时间
     */
    public static boolean isSleepHours() {

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//当前小时(0-23)

        // The pair holds the allowed hours; an end above 24 marks a range that crosses midnight.
        Pair<Integer, Integer> pair = InnerConfig.config().getEnableNotificationHours();

        //是否在有效时间段内
        int start = pair.first;
        int end = pair.second;

        //跨天的时间段(结束时间大于24)时，当前小时也加24再比较
        if (end > 24 && hour < start) {
            // E.g. range 20..26 at 01:00: hour becomes 25, inside the range, so not asleep. At
            // 22:00 it stays 22, also inside the range, so not asleep.
            hour += 24;
        }

        return hour < start || hour > end;
    }

    /**
     * 返回有效期
     *
     * @param payload
     * @return 解析失败时返回-1
     */
    public static long expireTime(String payload) {
        // Stays -1 only when parsing fails; a payload without "expire" gives 0.
        long expire = -1;
        try {
            JSONObject jsonObjec = new JSONObject(payload);
            expire = jsonObjec.optLong("expire");
        } catch (JSONException e) {
            PushkitUtil.log().e(e);
        }
        return expire;
    }
}
