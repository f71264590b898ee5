/*
 * Contract a host implements so that fragments can show, hide, replace, open and pop sibling
 * fragments and can query the top of the stack.
 */
package com.renvozo.library.account.activity.screen.fragment;

import androidx.fragment.app.Fragment;

public interface OnFragmentTransaction {
    void hide(Fragment fragment);

    void show(Fragment fragment);

    void replaceFragment(Fragment fragment);

    void remove(Fragment fragment);

    void openNewFragment(Fragment fragment);

    void openNewFragment(Fragment from, Fragment to);

    void goBack();

    Fragment getTop();

    boolean currentOnTop(Fragment fragment);

    boolean canShowOthers(Fragment fragment);
}
