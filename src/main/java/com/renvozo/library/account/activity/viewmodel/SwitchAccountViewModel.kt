/*
 * The ViewModel owns the list adapter. On creation it loads the available history accounts from
 * the model in viewModelScope and hands them to the adapter.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.activity.model.SwitchAccountModel
import kotlinx.coroutines.launch

class SwitchAccountViewModel(application: Application) : AndroidViewModel(application) {
    internal val adapter = SwitchAccountAdapter()

    private val switchAccountModel = SwitchAccountModel(application)
    init {
        viewModelScope.launch {
            // A null result leaves the adapter's list unchanged.
            switchAccountModel.getAvailableHistoryBeanList()?.let {
                adapter.list = it
            }
        }
    }

}
