/*
 * Fills the page's tip text view with the banned-redirect target of a checked URL, or hides the
 * view when there is no target. init must run with the page root first; until then handleShowTip
 * does nothing.
 */
package com.renvozo.mtcpweb.view.tip;

import android.view.View;

import com.renvozo.mtcpweb.R;
import com.renvozo.mtcpweb.entity.URLBean;

/**
 * Shows, on the page's top bar, where a checked URL was redirected to when it was banned.
 */
public class WebTipWorker {
    private View mRoot;

    public void init(View root) {
        mRoot = root;
    }

    public void handleShowTip(URLBean urlBean) {
        if (mRoot == null) {
            return;
        }
        View tip = mRoot.findViewById(R.id.tv_web_tip);
        // If the layout has no text view under that id, the tip is left untouched.
        if (tip instanceof android.widget.TextView) {
            String redirect = urlBean == null ? null : urlBean.getBanned_redirect();
            // A null bean, or a null or empty redirect, hides the tip with GONE so it takes no
            // space.
            boolean show = redirect != null && redirect.length() > 0;
            ((android.widget.TextView) tip).setText(show ? redirect : "");
            tip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
