package com.renvozo.library.account.open.livedata

// 不对外暴露， 由SDK内部使用
object InternalAccountEventLiveData : AccountEventLiveData()
