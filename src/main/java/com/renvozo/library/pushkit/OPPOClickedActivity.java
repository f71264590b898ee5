/*
 * Activity opened by an OPPO notification tap that shows nothing: onCreate passes the launching
 * intent's extras to PushkitUtil as a foreground payload on channel 8 and then finishes at once.
 */
package com.renvozo.library.pushkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.pushkit.PushkitUtil;

public class OPPOClickedActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PushkitUtil.log().d("OPPOClickedActivity onCreate then finish.");

        handleIntent(getIntent());
        // handleIntent runs synchronously first, so the extras are read before the activity
        // closes.
        finish();
    }


    private void handleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String payLoad = bundle.getString("payload");
            // Only the log depends on this check: a missing or empty "payload" extra is still
            // forwarded below as null or empty.
            if (!TextUtils.isEmpty(payLoad)) {
                PushkitUtil.log().d("Manu click handleIntent--> OPPO payload=" + payLoad);

            }
            boolean isForeground = true;
            boolean isPrivate = true;
            // Foreground true marks this as a user click, unlike HMSPushService's background
            // delivery, and the full Bundle goes along; nothing is sent when the intent has no
            // extras.
            PushkitUtil.sendPayload2Puskit(getApplicationContext(), payLoad, PushChannel8.CHANNEL_ID, isForeground, isPrivate, bundle);
        }
    }
}
