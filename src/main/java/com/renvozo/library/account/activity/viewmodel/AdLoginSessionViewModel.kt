/*
 * Holds a nullable AdLoginSession in an AndroidViewModel, so it lasts as long as that ViewModel
 * does.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.renvozo.library.account.open.AdLoginSession

class AdLoginSessionViewModel(application: Application) : AndroidViewModel(application) {
    var adLoginSession: AdLoginSession? = null
}
