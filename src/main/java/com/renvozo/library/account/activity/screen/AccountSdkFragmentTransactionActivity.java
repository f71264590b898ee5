/*
 * Keeps a stack of login fragments inside one container. push, pop, getTop and getFragmentCount
 * come from the base class, and each operation here pairs a stack change with a fragment
 * transaction committed at once. Opening hides the current top and adds the new fragment. Going
 * back removes the top and shows the one below it. The back key passes through the top fragment's
 * OnKeyDownHandler before goBack. Subclasses supply only the container id.
 */
package com.renvozo.library.account.activity.screen;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction;
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler;
import com.renvozo.library.account.util.AccountSdkLog;

public abstract class AccountSdkFragmentTransactionActivity extends BaseAccountLoginRegisterActivity implements OnFragmentTransaction {
    @Override
    public boolean canShowOthers(Fragment fragment) {
        // True only for the current top and only when the stack holds at least two fragments; with
        // a single fragment it is false.
        return fragment != null && getFragmentCount() > 1 && getTop() == fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed here, so the activity's default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment top = getTop();
            if (top instanceof OnKeyDownHandler) {
                // A true return from the top fragment ends handling; false falls through to
                // goBack.
                if (((OnKeyDownHandler) top).onKeyDown(keyCode, event)) {
                    return true;
                }
                goBack();
                return true;
            }
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBack() {
        // With one fragment left, going back closes the activity instead of emptying the stack.
        if (getFragmentCount() == 1) {
            finish();
            return;
        }
        // remove pops the entry because it is the top, so the second getTop returns the fragment
        // beneath; a stack A, B, C becomes A, B and B is shown.
        remove(super.getTop());
        show(super.getTop());
    }

    @Override
    public void openNewFragment(Fragment mTop, Fragment toOpen) {
        // The current top is hidden even when toOpen is null.
        hide(mTop);
        if (toOpen != null) {
            // Pushed before the add so getTop already returns the new fragment; commitNow runs the
            // add before this method returns.
            super.push(toOpen);
            getSupportFragmentManager().beginTransaction().add(getReplaceResId(), toOpen, null).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void openNewFragment(Fragment fragment) {
        openNewFragment(getTop(), fragment);
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        // The top entry is popped even when fragment is null, so a null argument only shrinks the
        // stack.
        pop();
        if (fragment != null) {
            super.push(fragment);
            getSupportFragmentManager().beginTransaction().replace(getReplaceResId(), fragment, null).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void remove(Fragment fragment) {
        if (fragment != null) {
            try {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            } catch (Exception e) {
                // A failing remove is swallowed; its stack trace is printed only when the debug
                // level is not NONE.
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    e.printStackTrace();
                }
            }
            // The stack is popped only when the removed fragment is its top; removing a lower
            // fragment leaves the stack as it is.
            if (getTop() == fragment) {
                pop();
            }
        }
    }

    @Override
    public void hide(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void show(Fragment fragment) {
        if (fragment != null) {
            try {
                getSupportFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
            } catch (Exception e) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean currentOnTop(Fragment fragment) {
        Fragment top = getTop();
        // Compares by identity; a null argument never counts as on top because top must be
        // non-null.
        return top != null && top == fragment;
    }

    @Override
    public Fragment getTop() {
        return super.getTop();
    }

    /**
     * Id of the container that openNewFragment and replaceFragment put fragments into.
     */
    protected abstract int getReplaceResId();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
