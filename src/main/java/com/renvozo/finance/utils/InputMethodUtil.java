/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager.
 * LeakUtil uses reflection to clear a reference the manager keeps to a view. Both keyboard methods
 * do nothing when the view has no context.
 */
package com.renvozo.finance.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

public class InputMethodUtil {
    /**
     * 主动弹出键盘
     */
    public static void showKeyboard(EditText editText) {
        if (editText.getContext() == null) {
            return;
        }
        // Focus is requested first so the keyboard opens for this EditText.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    public static void hideKeyboard(View view) {
        if (view.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding is keyed to the view's window token, so any view in the same window can be
            // passed.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //修复InputMethodManager造成的内存泄漏
    public static class LeakUtil {

        /**
         * Once set false, later fixLeak calls return at once without touching the manager.
         */
        private static boolean hasField = true;
        /**
         * Looked up on the first call and reused afterwards.
         */
        private static Field field;

        public static void fixLeak(Context context) {
            if (!hasField) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }
            String[] arr = new String[]{"mLastSrvView"};
            for (String param : arr) {
                try {
                    if (field == null) {
                        field = imm.getClass().getDeclaredField(param);
                    }
                    if (field == null) {
                        hasField = false;
                    }
                    if (field != null) {
                        field.setAccessible(true);
                        // Nulling the field on the manager instance drops its reference to the
                        // last served view.
                        field.set(imm, null);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
