/*
 * Cross-fades from a loading or error view to the content over 300 ms. start can be called each
 * time content arrives, because the end listener resets both views to full opacity.
 */
package com.renvozo.skin.doctor.ui.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades the loading/error view out and the content in.
 */
public class InContentAnim {
    private static final long DURATION = 300;
    private final View content;
    private final View loadErrorView;

    public InContentAnim(View content, View loadErrorView) {
        this.content = content;
        this.loadErrorView = loadErrorView;
    }

    public void start() {
        // Alpha is set to 0 before the view becomes visible, so it never flashes at full opacity.
        content.setAlpha(0f);
        content.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(content, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(loadErrorView, View.ALPHA, loadErrorView.getAlpha(), 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadErrorView.setVisibility(View.GONE);
                // Alpha is restored while the view is gone, so it shows fully the next time it is
                // made visible.
                loadErrorView.setAlpha(1f);
                content.setAlpha(1f);
            }
        });
        set.start();
    }
}
