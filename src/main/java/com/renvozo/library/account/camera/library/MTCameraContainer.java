/*
 * Wraps the screen that hosts the camera, which must be an Activity, a platform Fragment or an
 * androidx Fragment. It answers view lookup, closing state, activity and context questions the
 * same way for all three. The constructor rejects any other object, so each method's type checks
 * always find one of the three kinds.
 */
package com.renvozo.library.account.camera.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

@SuppressWarnings({"unused"})
public class MTCameraContainer {

    // This holds one of the three accepted kinds and is fixed after construction.
    private final Object mContainer;

    // Throws IllegalArgumentException for any object that is not one of the three kinds.
    public MTCameraContainer(@NonNull Object container) {
        if (!(container instanceof Activity)
                && !(container instanceof android.app.Fragment)
                && !(container instanceof Fragment)) {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] " +
                    "or [android.support.v4.app.Fragment] can be set as camera container.");
        }
        mContainer = container;
    }

    boolean isActivity() {
        return mContainer instanceof Activity;
    }

    // For a fragment, this searches the fragment's root view, so it returns null before that view
    // exists or after it is destroyed. For an Activity, it searches the activity's window.
    public View findViewById(int id) {
        if (mContainer instanceof Activity) {
            return ((Activity) mContainer).findViewById(id);
        } else {
            View view = null;
            if (mContainer instanceof android.app.Fragment) {
                view = ((android.app.Fragment) mContainer).getView();
            } else if (mContainer instanceof Fragment) {
                view = ((Fragment) mContainer).getView();
            }
            return view != null ? view.findViewById(id) : null;
        }
    }

    // An Activity counts as closing while it is finishing, and a fragment while it is being
    // removed.
    public boolean isClosing() {
        if (mContainer instanceof Activity) {
            return ((Activity) mContainer).isFinishing();
        } else if (mContainer instanceof android.app.Fragment) {
            return ((android.app.Fragment) mContainer).isRemoving();
        } else if (mContainer instanceof Fragment) {
            return ((Fragment) mContainer).isRemoving();
        }
        // This is reached only if the container were none of the three kinds, which the
        // constructor prevents.
        return false;
    }

    // For a fragment, this can return null while the fragment is not attached to an activity.
    public Activity getActivity() {
        if (mContainer instanceof Activity) {
            return (Activity) mContainer;
        } else if (mContainer instanceof android.app.Fragment) {
            return ((android.app.Fragment) mContainer).getActivity();
        } else if (mContainer instanceof Fragment) {
            return ((Fragment) mContainer).getActivity();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] " +
                    "or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }

    // The platform Fragment branch returns its activity as the context, while the androidx branch
    // asks the fragment for its context. Either can be null while the fragment is not attached.
    public Context getContext() {
        if (mContainer instanceof Activity) {
            return (Activity) mContainer;
        } else if (mContainer instanceof android.app.Fragment) {
            return ((android.app.Fragment) mContainer).getActivity();
        } else if (mContainer instanceof Fragment) {
            return ((Fragment) mContainer).getContext();
        } else {
            throw new IllegalArgumentException("Only [android.app.Activity], [android.app.Fragment] " +
                    "or [android.support.v4.app.Fragment] can be set as camera container.");
        }
    }
}
