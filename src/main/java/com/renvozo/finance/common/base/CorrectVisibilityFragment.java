/*
 * Builds one visibility flag from three signals: resume state, hidden state and the user-visible
 * hint. It rechecks the flag after each of these callbacks and calls onVisibilityChanged only when
 * the flag flips.
 */
package com.renvozo.finance.common.base;

import androidx.fragment.app.Fragment;

/**
 * Fragment that reports when it really becomes visible or hidden to the user: resumed and not
 * hidden, with both the old user-visible hint and show/hide taken into account.
 */
public abstract class CorrectVisibilityFragment extends Fragment {

    /**
     * Starts false, so the first resume that is also shown and hinted reports true.
     */
    private boolean mVisible;

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    private void updateVisibility() {
        // Example: resumed, shown and hinted gives true; a later onHiddenChanged(true) gives false
        // and one callback with false.
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint();
        if (visible != mVisible) {
            mVisible = visible;
            onVisibilityChanged(visible);
        }
    }

    public boolean isVisibleToUser() {
        return mVisible;
    }

    /** Called each time the fragment becomes visible or invisible to the user. */
    protected void onVisibilityChanged(boolean visible) {
    }
}
