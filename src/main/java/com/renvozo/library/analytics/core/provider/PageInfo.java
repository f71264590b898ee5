/*
 * An immutable value holder whose fields are all set once in the constructor. toString prints the
 * state change as previous->current, so a first page start with states 0 and 1 shows state=0->1.
 */
package com.renvozo.library.analytics.core.provider;

/**
 * One page (activity) lifecycle step as the activity task provider receives it: which page, when,
 * the intent that opened it, and the app's started-page state before and after the step (0 none,
 * 1 some).
 */
class PageInfo {
    final int pageId;
    final long time;
    /**
     * A null intentString is printed as null by toString.
     */
    final String intentString;
    final int previousState;
    final int currentState;

    PageInfo(int pageId, long time, String intentString, int previousState, int currentState) {
        this.pageId = pageId;
        this.time = time;
        this.intentString = intentString;
        this.previousState = previousState;
        this.currentState = currentState;
    }

    @Override
    public String toString() {
        return "PageInfo{pageId=" + pageId + ", time=" + time + ", intent=" + intentString
                + ", state=" + previousState + "->" + currentState + "}";
    }
}
