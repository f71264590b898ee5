/*
 * Inflates a layout into a focusable PopupWindow with the given width and content height, on a
 * transparent background. The enter and exit animation is picked from the direction given to the
 * constructor. The caller positions and shows the returned window.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import com.renvozo.skin.doctor.utils.C;

/**
 * Makes popups from a layout; C.POP_DOWNTOUP slides them up from the bottom, C.POP_UPTODOWN drops
 * them from the top, no direction gives no animation.
 */
public class MyPopTools {
    private final String direction;

    public MyPopTools() {
        this(null);
    }

    public MyPopTools(String direction) {
        this.direction = direction;
    }

    public PopupWindow getPopWindow(@LayoutRes int layoutId, Activity activity, int width) {
        // No parent is passed, so the layout's root params are not applied; the width comes from
        // the argument and the height wraps the content.
        View view = LayoutInflater.from(activity).inflate(layoutId, null);
        // The final true makes the popup focusable, so it receives key events such as back.
        PopupWindow popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // equals is called on the constant, so a null direction simply falls through to no
        // animation.
        if (C.POP_DOWNTOUP.equals(direction)) {
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        } else if (C.POP_UPTODOWN.equals(direction)) {
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        return popupWindow;
    }
}
