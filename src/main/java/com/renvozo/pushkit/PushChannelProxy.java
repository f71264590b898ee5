/*
 * Drives push channel implementations that are reached only through reflection. Each channel id
 * maps to a class whose name is a fixed prefix plus the id. That class is loaded once, cached in
 * clsArray, and driven by calling its static methods with a Context or Bundle. init, turnOnPush
 * and turnOffPush walk an array of channels, skipping null entries and ids that have no class.
 * Channels registered through initLazyInitList are held back by turnOnPush until
 * releaseLazyInit4TurnOn removes them and turns them on itself. Reflection failures are caught and
 * logged inside the method that makes the call.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.trace.TracePool;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

/**
 * 提供对chennel的反射、持有
 */
public class PushChannelProxy {

    /**
     * Cache of loaded channel classes keyed by channel id. Only successful loads are stored, so an
     * id whose class cannot be found is looked up again on every call.
     */
    private SparseArray<Class> clsArray = new SparseArray<>();
    /**
     * Channels whose turn-on is deferred. Entries may repeat because initLazyInitList appends
     * without checking, and each successful releaseLazyInit4TurnOn call removes one entry.
     * Additions and removals take the PushChannelProxy class lock.
     */
    private List<PushChannel> listLazyInit = new LinkedList<>();

    /**
     * 初始化渠道
     */
    public void init(PushChannel[] channels) {
        boolean debuggable = InnerConfig.config().isDebuggable();
        // One Bundle carrying the debug flag is built once and handed to the init of every channel
        // in the array.
        Bundle bundle = new Bundle();
        bundle.putBoolean("debug", debuggable);
        for (PushChannel channel : channels) {
            if (channel == null) {
                continue;
            }

            int pushChannelId = channel.getPushChannelId();
            Class<?> aClass = getPushChannelClass(pushChannelId);
            if (aClass != null) {
                PushkitUtil.log().d("start to init " + pushChannelId);
                // init(Class, Bundle) calls the class's init(Bundle) with a null receiver, so that
                // method must be static for the call to succeed.
                init(aClass, bundle);
            } else {
                PushkitUtil.log().d("init failed " + pushChannelId);
            }
        }
    }

    /**
     * Resolves a class by fully qualified name with Class.forName, which also initializes it. Any
     * Exception, such as a missing class, is logged and null is returned.
     */
    public static Class loadPushChannelClass(String className) {
        Class channelClass = null;
        try {
            channelClass = Class.forName(className);
        } catch (Exception e) {
            PushkitUtil.log().e("loadPushChannelClass failed!" + e.getMessage());
        }
        return channelClass;
    }


    /**
     * 唤醒渠道
     */
    public void turnOnPush(PushChannel[] channels) {
        for (PushChannel channel : channels) {
            if (channel == null) {
                continue;
            }

            final Class<?> aClass = getPushChannelClass(channel.getPushChannelId());
            if (aClass == null) {
                continue;
            }

            // A channel still in the lazy list is skipped here and is turned on later by
            // releaseLazyInit4TurnOn. The contains check relies on PushChannel equality.
            if (listLazyInit.contains(channel)) {
                PushkitUtil.log().d("PushChannelProxy skit turnOn wait for app call `releaseLazyInit4TurnOn` : " + channel.name());
            } else {
                reflectTurnOnPush(aClass);
            }
        }
    }

    /**
     * 关闭渠道
     */
    public void turnOffPush(PushChannel[] channels) {
        // A null array is accepted and does nothing.
        if (channels == null) {
            return;
        }

        for (PushChannel channel : channels) {
            if (channel == null) {
                continue;
            }
            Class<?> aClass = getPushChannelClass(channel.getPushChannelId());
            if (aClass == null) {
                continue;
            }
            reflectTurnOffPush(aClass);
        }
    }

    public void clearNotification() {
        // Chooses a channel by device maker: the lowercased Build.MANUFACTURER is matched by
        // substring against two names. Any other device keeps NONE and returns without any
        // reflection.
        int useChannelId = PushChannel.NONE.getPushChannelId();
        final String manu = Build.MANUFACTURER.toLowerCase();
        if (manu.contains("xiaomi")) {
            useChannelId = PushChannel.XIAO_MI.getPushChannelId();
        } else if (manu.contains("meizu")) {
            useChannelId = PushChannel.MEI_ZU.getPushChannelId();
        }
        if (useChannelId == PushChannel.NONE.getPushChannelId()) {
            return;
        }

        try {
            Class<?> clsChannelUse = getPushChannelClass(useChannelId);
            // The channel class must expose a public static clearNotification(Context), which is
            // called with the SDK context from MeituPush.
            Method method = clsChannelUse.getMethod("clearNotification", Context.class);
            method.invoke(null, MeituPush.getContext());
        } catch (Exception e) {
            PushkitUtil.log().e("reflectClearNotification failed!", e);
        }
    }

    public void init(Class<?> clsChannel, Bundle bundle) {
        try {
            Method method = clsChannel.getMethod("init", Bundle.class);
            method.invoke(null, bundle);
        } catch (Exception e) {
            PushkitUtil.log().e("reflectInit failed! " + (clsChannel == null ? "null" : clsChannel.getClass().getSimpleName()), e);
        }
    }


    /**
     * Asks the channel class to refresh its self-wake state through a static
     * freshSelfWakeState(Context). A null class is ignored, and failures are logged only at debug
     * level.
     */
    public void reflectSelfWake(Class<?> clsChannel) {
        if (clsChannel == null) {
            return;
        }

        try {
            Method method = clsChannel.getMethod("freshSelfWakeState", Context.class);
            method.invoke(null, MeituPush.getContext());
        } catch (Exception e) {
            PushkitUtil.log().d("PushChannelProxy freshSelfWakeState failed! " + clsChannel.getClass().getSimpleName(), e);
        }

    }

    /**
     * 唤醒
     */
    public static void reflectTurnOnPush(Class<?> clsChannel) {
        if (clsChannel == null) {
            return;
        }

        try {
            // Used by both turnOnPush and releaseLazyInit4TurnOn. The class must have a public
            // turnOnPush(Context), which is invoked statically with the SDK context.
            Method method = clsChannel.getMethod("turnOnPush", Context.class);
            method.invoke(null, MeituPush.getContext());
        } catch (Exception e) {
            PushkitUtil.log().d("PushChannelProxy reflectTurnOnPush failed! " + clsChannel.getClass().getSimpleName(), e);
        }
    }

    /**
     * 关闭
     */
    public static void reflectTurnOffPush(Class<?> clsChannel) {
        if (clsChannel == null) {
            return;
        }
        try {
            // Looks up a public turnOffPush(Context). When that method is static, the class object
            // passed as receiver is ignored by Method.invoke.
            Method method = clsChannel.getMethod("turnOffPush", Context.class);
            method.invoke(clsChannel, MeituPush.getContext());
        } catch (Exception e) {
            PushkitUtil.log().d("PushChannelProxy reflectTurnOffPush failed! " + clsChannel.getClass().getSimpleName(), e);
        }
    }

    /**
     * 按给定的渠道返回该渠道的类
     */
    public Class getPushChannelClass(int pushChannelId) {

        // Ids at or below NONE's id, or above the highest supported constant's id, have no class.
        // For example, NONE itself yields null.
        if (pushChannelId <= PushChannel.NONE.getPushChannelId() || pushChannelId > PushChannel.VIVO.getPushChannelId()) {
            return null;
        }

        // One id inside the accepted range is excluded as well and never loads a class.
        if (pushChannelId == PushChannel.APNS.getPushChannelId()) {
            return null;
        }

        Class channelClass = clsArray.get(pushChannelId);

        if (channelClass == null) {
            // The class name is the prefix followed by the numeric id, e.g. id 2 gives
            // "com.renvozo.library.pushkit.PushChannel2".
            channelClass = loadPushChannelClass(PushkitConst.PUSH_CHANNEL_CLASSPATH_PREFIX + pushChannelId);
            if (channelClass != null) {
                clsArray.put(pushChannelId, channelClass);
            }
        }
        return channelClass;
    }

    public void initLazyInitList(List<PushChannel> listChannel) {

        // A null or empty list is ignored.
        if (listChannel == null || listChannel.size() <= 0) {
            return;
        }

        synchronized (PushChannelProxy.class) {

            // Appends every entry. A channel listed twice is therefore still skipped by turnOnPush
            // after its first release.
            listLazyInit.addAll(listChannel);
            try {
                // Records one trace message per added channel. Tracing exceptions are swallowed so
                // they cannot undo or interrupt the registration above.
                for (PushChannel pc : listChannel) {
                    TracePool.traceMessage("Lazy_Add");
                }
            } catch (Exception e) {
            }
        }
    }

    public void releaseLazyInit4TurnOn(PushChannel pushChannel) {
        boolean isLazyInit = false;

        synchronized (PushChannelProxy.class) {
            // remove returns true only when the channel was still waiting. A repeated release, or
            // one for a channel that was never listed, returns early after logging.
            isLazyInit = listLazyInit.remove(pushChannel);
        }
        PushkitUtil.log().d("PushChannelProxy releaseLazyInit " + pushChannel.name() + ":" + isLazyInit);
        if (!isLazyInit) {
            return;
        }

        // A released channel is turned on only if the config reports it as a strategy channel.
        // Otherwise it stays off, but it has already left the list, so a later turnOnPush no
        // longer skips it.
        if (!InnerConfig.config().isStrategyChannel(pushChannel)) {
            PushkitUtil.log().d("PushChannelProxy isStrategyChannel false. " + pushChannel.name());
            return;
        }

        try {
            TracePool.removeMessage("Lazy_Add");
        } catch (Exception e) {
        }

        // A null class from getPushChannelClass is ignored by reflectTurnOnPush.
        reflectTurnOnPush(getPushChannelClass(pushChannel.getPushChannelId()));
    }


    public boolean requestNotificationPermission(Context context) {
        try {
            Class<?> oppoClass = getPushChannelClass(PushChannel.OPPO.getPushChannelId());
            if (oppoClass != null) {
                // Only one specific channel class is queried. getDeclaredMethod requires the
                // method to be declared on that class itself, not inherited. The result is true
                // only when the call returns Boolean true; a missing class, a non-Boolean result
                // or any exception gives false.
                Method method = oppoClass.getDeclaredMethod("requestNotificationPermission", Context.class);
                Object invoke = method.invoke(null, context);
                if (invoke instanceof Boolean) {
                    return (boolean) invoke;
                }
            } else {
                PushkitUtil.log().w("requestNotificationPermission failed! Class Not found.");
            }
        } catch (Exception e) {
            PushkitUtil.log().e("requestNotificationPermission failed!", e);
        }
        return false;
    }
}
