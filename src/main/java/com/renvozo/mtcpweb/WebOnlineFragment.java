/*
 * Web page fragment that shows its page under the standard WebViewHolder; newInstance passes the
 * launch parameters in its arguments.
 */
package com.renvozo.mtcpweb;

import android.os.Bundle;

import com.renvozo.mtcpweb.viewholder.IViewHolder;
import com.renvozo.mtcpweb.viewholder.WebViewHolder;

/**
 * The online web page: AbsWebViewFragment with the standard top bar view.
 */
public class WebOnlineFragment extends AbsWebViewFragment {

    public WebOnlineFragment() {
    }

    public static WebOnlineFragment newInstance(LaunchWebParams params) {
        WebOnlineFragment fragment = new WebOnlineFragment();
        Bundle bundle = new Bundle();
        // Stored under the key "param"; whatever reads the arguments back must use that same key.
        bundle.putSerializable("param", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public IViewHolder onCreateViewHolder() {
        return new WebViewHolder();
    }
}
