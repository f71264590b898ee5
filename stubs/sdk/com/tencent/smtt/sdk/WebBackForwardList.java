/*
 * Stand-in for the X5 (TBS) SDK's com.tencent.smtt.sdk.WebBackForwardList: the system list,
 * with its items handed out as X5-typed history items.
 */
package com.tencent.smtt.sdk;

public class WebBackForwardList extends android.webkit.WebBackForwardList {
    private final android.webkit.WebBackForwardList mBase;

    WebBackForwardList(android.webkit.WebBackForwardList base) {
        mBase = base;
    }

    @Override
    public WebHistoryItem getCurrentItem() {
        return WebHistoryItem.wrap(mBase.getCurrentItem());
    }

    @Override
    public int getCurrentIndex() {
        return mBase.getCurrentIndex();
    }

    @Override
    public WebHistoryItem getItemAtIndex(int index) {
        return WebHistoryItem.wrap(mBase.getItemAtIndex(index));
    }

    @Override
    public int getSize() {
        return mBase.getSize();
    }

    @Override
    protected WebBackForwardList clone() {
        return new WebBackForwardList(mBase);
    }
}
