/*
 * Turns a tap on a vivo notification into a short-lived activity launch. It forwards the "payload"
 * extra, along with all extras, to PushkitUtil and then closes itself.
 */
package com.renvozo.library.pushkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.PushkitUtil;

public class VIVOPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A null intent or missing extras skips the forwarding, but finish still runs.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            String payload = extras.getString("payload");
            // TextUtils.isEmpty treats null and "" alike, so an absent payload forwards nothing.
            if (!TextUtils.isEmpty(payload)) {
                PushkitUtil.log().d("Manu click handleIntent--> VIVO payload=" + payload);
                PushkitUtil.sendPayload2Puskit(getApplicationContext(), payload, 9, true, true, extras);
            }
        }
        finish();
    }
}
