/*
 * Opens the host's share flow for a web page and passes the single result back to the page's
 * listener. openShareDialog stores the listener and subscribes to the event bus before it calls
 * the host, so the result event is not missed. onShareResult unsubscribes, clears the stored
 * listener and calls it once on the main thread.
 */
package com.renvozo.mtcpweb.share;

import androidx.fragment.app.Fragment;

import com.renvozo.mtcpweb.jsbridge.command.ShareCommand;
import com.renvozo.mtcpweb.manager.SDKCaller;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;

/**
 * Shares through the host's share callback and tells the waiting listener the result the host
 * reports (SDKCallbackManager.shareResultNotify).
 */
public class WebShareWorker implements IWebShareWorker {
    /**
     * Held weakly so a pending share does not keep a closed fragment alive; once the fragment is
     * collected, openShareDialog does nothing.
     */
    private final WeakReference<Fragment> mFragment;
    /**
     * Only the latest listener is kept, so a second share started before the first result replaces
     * the first listener.
     */
    private OnJsShareListener mListener;

    public WebShareWorker(Fragment fragment) {
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    public void openShareDialog(int mode, ShareParams shareParams, OnJsShareListener listener) {
        Fragment fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        mListener = listener;
        if (listener != null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SDKCaller.callShare(fragment.getActivity(), shareParams, mode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareResult(ShareCommand.ShareResultEvent event) {
        EventBus.getDefault().unregister(this);
        // The field is read and cleared before calling out, so a listener that starts another
        // share sets a fresh listener that is not wiped afterwards.
        OnJsShareListener listener = mListener;
        mListener = null;
        if (listener != null) {
            // A success value of 1 reports a completed share; any other value reports failure.
            listener.onShareResult(event.success == 1, event.type);
        }
    }
}
