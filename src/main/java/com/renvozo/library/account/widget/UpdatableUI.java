/*
 * Callback for a view to refresh itself depending on whether its text is empty.
 */
package com.renvozo.library.account.widget;

public interface UpdatableUI {

    void updateUI(boolean emptyText);
}
