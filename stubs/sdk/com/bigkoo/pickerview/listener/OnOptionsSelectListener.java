/*
 * Stand-in for Android-PickerView (com.contrarywind), which no registry here serves: the listener
 * of an options picker. Only what the app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** options1 is the picked row; the app's pickers have one column, so options2/3 are 0. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
