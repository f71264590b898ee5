/*
 * Optional hook, empty by default, that receives the activity and view so callers can customize
 * the top bar.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.view.View;

public abstract class OnTopBarMaterialDesignListener {
    /**
     * 允许调用方自定义顶部栏
     */
    public void onDesign(Activity activity, View view) {};
}
