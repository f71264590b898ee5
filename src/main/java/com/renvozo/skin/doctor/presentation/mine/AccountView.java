/*
 * Extends the list view with a hook for removing list footers.
 */
package com.renvozo.skin.doctor.presentation.mine;

import com.renvozo.skin.doctor.base.BaseListContract;

public interface AccountView extends BaseListContract.View {
    void removeFoot();
}
