/*
 * Shows the finance web page in a FinanceWebFragment. For the activity's lifetime it keeps one
 * MTFCommandGenerator registered with WebConfig under the key "mtf", and removes that same
 * instance in onDestroy.
 */
package com.renvozo.finance.view;

import android.os.Bundle;

import com.renvozo.finance.jsbridge.MTFCommandGenerator;
import com.renvozo.mtcpweb.LaunchWebParams;
import com.renvozo.mtcpweb.WebConfig;
import com.renvozo.mtcpweb.WebViewActivity;

public class FinanceWebActivity extends WebViewActivity {

    private MTFCommandGenerator mCommandGenerator;

    @Override
    public FinanceWebFragment getWebOnlineFragment(LaunchWebParams webParams) {
        return FinanceWebFragment.newInstance(webParams);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCommandGenerator = new MTFCommandGenerator();
        WebConfig.register("mtf", mCommandGenerator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null only if onCreate never reached its assignment, so nothing was
        // registered and nothing needs removing.
        if (mCommandGenerator != null) {
            WebConfig.unregister("mtf", mCommandGenerator);
        }
    }
}
