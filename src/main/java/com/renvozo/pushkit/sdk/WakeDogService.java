/*
 * Short-lived service that records who woke the app and then stops itself. When started, it makes
 * sure the push SDK context exists and takes the wake source from the intent's "source" extra,
 * falling back to "from". A non-empty source is passed to the app wakener's wake counter. Every
 * path ends with stopSelf and START_NOT_STICKY, so the system does not recreate it.
 */
package com.renvozo.pushkit.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;

/**
 * 唤醒只做统计，然后直接停止
 */
public class WakeDogService extends Service {
  @Override
  public void onCreate() {
    super.onCreate();
    PushkitUtil.checkShowLog(getApplicationContext());
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // initContext may still leave the shared context null, so it is checked again before any SDK
    // call that relies on it.
    if (PushkitConst.applicationContext == null) {
      MeituPushControl.initContext(getApplicationContext());
    }
    if (PushkitConst.applicationContext == null) {
      PushkitUtil.log().e("WakeDogService return, initContext failed.");
      stopSelf();
      return Service.START_NOT_STICKY;
    }
    String class_source = null;
    if (intent != null) {
      class_source = intent.getStringExtra("source");
      if (TextUtils.isEmpty(class_source)) {
        class_source = intent.getStringExtra("from");
      }
      if (!TextUtils.isEmpty(class_source)) {
        MeituPushControl.instance().getAppWakener().notifyBeenWakeCount(class_source);
      }
      PushkitUtil.log().d("WakeDogService onStartCommand then stop. startId=" + startId + " src=" + class_source);
    }
    stopSelf();
    return Service.START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
