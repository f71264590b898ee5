/*
 * Tracks whether this fragment has a live view and pairs that with a check on the host activity,
 * so callers can test both before touching views.
 */
package com.renvozo.finance.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.finance.utils.ContextUtils;

/**
 * 基础fragment的封装
 **/
public abstract class BaseFragment extends CorrectVisibilityFragment {
    private boolean isViewCreated;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Set before the super call, so anything the parent's onViewCreated runs already sees the
        // view as present.
        isViewCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        super.onDestroyView();
    }

    /**
     * 判断当前的 FragmentView 是否安全
     *
     * @return true 如果Fragment是安全的
     * @see #isViewCreated view是否被创建
     * @see ContextUtils#isContextValid(android.content.Context) activity是否正常
     */
    public boolean isViewSafe() {
        return isViewCreated && ContextUtils.isContextValid(getActivity());
    }
}
