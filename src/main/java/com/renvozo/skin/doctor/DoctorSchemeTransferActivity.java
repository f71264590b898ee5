/*
 * Launched only to pass a link on and close: the data URI of the starting intent goes to the
 * scheme transfer singleton with this activity as context, and the activity always finishes in
 * onCreate.
 */
package com.renvozo.skin.doctor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.renvozo.schemetransfer.MTSchemeTransfer;

/**
 * Receives a wallet (mtec) link as ACTION_VIEW data, hands it to the scheme transfer module,
 * which opens the page of the component that owns it, and closes.
 */
public class DoctorSchemeTransferActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A start with no intent or no data skips the hand-off and just closes.
        Uri uri = getIntent() == null ? null : getIntent().getData();
        if (uri != null) {
            MTSchemeTransfer.getInstance().processUri(this, uri);
        }
        finish();
    }
}
