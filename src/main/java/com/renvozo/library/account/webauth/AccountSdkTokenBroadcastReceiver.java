/*
 * Listens for broadcasts with action "com.renvozo.account" and hands their JSON payload to a
 * command-specific parser on a background executor. register and checkRegistered both go through
 * _register, which first unregisters the current receiver and then registers a new one on the
 * application context. A weak reference remembers that receiver, and the unRegistered flag records
 * that it was taken down. onReceive checks for a web account listener, extras and non-empty data,
 * then resolves a command from the JSON "scheme" field, checks the host for WEB_OPEN_LOGIN, and
 * calls the command's processor.
 */
package com.renvozo.library.account.webauth;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.parse.AccountSdkBroadcastDataParse;
import com.renvozo.library.account.webauth.parse.AccountSdkCommandData;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkTokenBroadcastReceiver extends BroadcastReceiver {

    /**
     * Points at the most recently registered receiver so unRegister can find it again; unRegister
     * clears it after a successful unregisterReceiver.
     */
    private static WeakReference<AccountSdkTokenBroadcastReceiver> sBroadcastReceiverWeakReference;
    /**
     * Set to true by unRegister and reset to false in _register's finally block; checkRegistered
     * does anything only while it is true.
     */
    private final static AtomicBoolean unRegistered = new AtomicBoolean(false);
    private static final String EXTRAS_DATA = "data";
    private static final String EXTRAS_URL = "source_url";
    private static final String EXTRAS_SCHEME = "scheme";

    private static void _register() {
        try {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.v(">>>> Call _register() ! UnRegister() first !");
            }

            // Unregistering first keeps repeated register calls from stacking several live
            // receivers for the same action.
            unRegister();

            AccountSdkTokenBroadcastReceiver receiver = new AccountSdkTokenBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvozo.account");
            Intent intent;
            // From API 33 the RECEIVER_NOT_EXPORTED flag is passed so broadcasts from other apps
            // are not delivered; older versions use the two-argument overload, which has no such
            // flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = BaseApplication.getApplication().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                intent = BaseApplication.getApplication().registerReceiver(receiver, filter);
            }
            // Assigned only after registerReceiver returns; if it throws, the reference stays as
            // unRegister left it.
            sBroadcastReceiverWeakReference = new WeakReference<>(receiver);

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                // registerReceiver returns a matching sticky broadcast if there is one, otherwise
                // null, so null here is the usual result.
                AccountSdkLog.i("register broadcaster complete ! result is " + intent);
            }
        } catch (Throwable e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                Log.e("AccountLog", "_register", e);
            }
        } finally {
            // Runs even when registration failed, so a failure is not retried by checkRegistered
            // until unRegister sets the flag again.
            unRegistered.set(false);
        }
    }

    /**
     * Re-registers only after an unRegister, for a non-null activity whose class name starts with
     * "com.renvozo"; otherwise it does nothing.
     */
    public static void checkRegistered(Activity activity) {
        if (!unRegistered.get()) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (activity.getClass().getName().startsWith("com.renvozo")) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("It has unregistered ! So on activity created , need to register new one again !");
            }
            _register();
        }
    }

    /**
     * Returns quietly when there is no application object; _register itself calls getApplication
     * without this check.
     */
    public static void register() {
        final Application application = BaseApplication.getApplication();
        if (application == null) {
            return;
        }
        _register();
    }

    /**
     * Does nothing when no receiver was ever stored or its referent is gone; only a live receiver
     * triggers the flag and the unregister call.
     */
    public static void unRegister() {
        if (sBroadcastReceiverWeakReference != null) {
            final AccountSdkTokenBroadcastReceiver broadcastReceiver = sBroadcastReceiverWeakReference.get();

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("unRegister() begin ! receiver is " + broadcastReceiver);
            }

            if (broadcastReceiver != null) {
                try {
                    // Set before unregisterReceiver, so the flag stays true and the reference is
                    // left uncleared if that call throws.
                    unRegistered.set(true);
                    BaseApplication.getApplication().unregisterReceiver(broadcastReceiver);
                    sBroadcastReceiverWeakReference.clear();
                } catch (Throwable e) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        Log.e("AccountLog", "unRegister", e);
                    }
                }
            }
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("unRegister failed ! sBroadcastReceiverWeakReference is null !");
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        MTAccount.isLogin();

        // Every broadcast is reported with its source_url extra, before any of the checks below.
        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO,
                "web_login", "source : " + intent.getStringExtra(EXTRAS_URL));

        // Without a web account listener the broadcast is dropped before its extras are read.
        if (MTAccount.getWebAccountListener() == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() listener is null ");
            return;
        }

        final Bundle extra = intent.getExtras();
        if (extra == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() bundle is null ");
            return;
        }

        // The "" default makes a missing "data" key take the same path as an empty value.
        final String data = extra.getString(EXTRAS_DATA, "");
        if (TextUtils.isEmpty(data)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver onReceive() data is empty !");
            return;
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                AccountSdkLog.i("------ AccountSdkTokenBroadcastReceiver receives data, length:" + data.length());
        }
        // JSON parsing and command handling run on the executor, so onReceive returns at once; the
        // runnable keeps the intent and reads source_url from it later.
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(data);
                    String scheme = json.optString(EXTRAS_SCHEME);
                    if (TextUtils.isEmpty(scheme)) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                            AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver scheme is empty !");
                        return;
                    }

                    // Maps the scheme string to a command; a null result means no command matched
                    // and processing stops.
                    AccountSdkCommandData commandData = AccountSdkCommandData.setScheme(scheme);

                    if (commandData == null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                            AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver commandData is null !");
                        return;
                    } else {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                            AccountSdkLog.d("----- AccountSdkTokenBroadcastReceiver commandData is " + commandData);
                    }

                    // Only WEB_OPEN_LOGIN is gated on the sender's source_url passing
                    // isWhiteListHost; every other command goes straight to its processor.
                    if (commandData == AccountSdkCommandData.WEB_OPEN_LOGIN) {
                        String url = intent.getStringExtra(EXTRAS_URL);
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.i("AccountSdkCommandData.WEB_OPEN_LOGIN url :" + url);
                        }
                        if (!MTCommandWebH5Utils.isWhiteListHost(url)) {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.w("AccountSdkTokenBroadcastReceiver url is not in the WhiteList! " + url);
                            }
                            return;
                        }
                    }

                    // Each command supplies its own parser, which receives the whole JSON object,
                    // not just the scheme.
                    AccountSdkBroadcastDataParse processor = commandData.getSchemeProcessor();

                    if (processor == null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE)
                            AccountSdkLog.e("----- AccountSdkTokenBroadcastReceiver processor is null ");
                        return;
                    }

                    processor.parse(json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
