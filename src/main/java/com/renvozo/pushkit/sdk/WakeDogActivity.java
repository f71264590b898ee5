/*
 * Activity that handles one intent in onCreate and finishes right away, on every path. For the
 * light-push action, it passes the payload and channel id on so the light push is shown. Any other
 * intent is counted as a wake-up from the source it names.
 */
package com.renvozo.pushkit.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.MeituPushControl;
import com.renvozo.pushkit.PushkitConst;
import com.renvozo.pushkit.PushkitUtil;
import com.renvozo.pushkit.sdk.info.PushChannel;

/**
 * 处理轻量推送与唤醒统计后立即关闭的Activity
 */
public class WakeDogActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (PushkitConst.applicationContext == null) {
      // Unlike the receiver, there is no Application check here. The call is made with this
      // activity's application context.
      MeituPushControl.initContext(this.getApplicationContext());
    }
    if (PushkitConst.applicationContext == null) {
      PushkitUtil.log().e("WakeDogActivity return, initContext failed.");
      finish();
      return;
    }

    Intent intent = getIntent();
    if (intent == null) {
      finish();
      return;
    }
    if ("action.send.light.push".equalsIgnoreCase(intent.getAction())) {
      String payload = intent.getStringExtra("payload");
      int channelId = intent.getIntExtra("channelId", 0);
      PushkitUtil.log().d("WakeDogActivity finish. channelId=" + channelId + " payload=" + payload);
      // A missing channelId extra gives 0, and the payload is shown only if that id is valid and
      // the payload is non-empty.
      if (!TextUtils.isEmpty(payload) && PushChannel.isValid(channelId)) {
        MeituPushControl.instance().getLightPusher().notifyShowLightPush(payload, channelId);
      }
    } else {
      String src = intent.getStringExtra("source");
      if (TextUtils.isEmpty(src)) {
        // The "source" extra is preferred, and "from" is read only when it is missing or empty.
        // With neither present, no wake-up is counted.
        src = intent.getStringExtra("from");
      }
      if (!TextUtils.isEmpty(src)) {
        MeituPushControl.instance().getAppWakener().notifyBeenWakeCount(src);
      }
      PushkitUtil.log().d("WakeDogActivity finish. src=" + src);
    }
    finish();
  }
}
