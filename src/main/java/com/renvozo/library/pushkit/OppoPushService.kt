/*
 * Receives OPPO push data messages, runs the base service handling, and then writes one debug log
 * line.
 */
package com.renvozo.library.pushkit

import android.content.Context
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import com.renvozo.pushkit.PushkitUtil

class OppoPushService : DataMessageCallbackService() {

    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)
        PushkitUtil.log().d("OPPO_Log","OppoPushService processMessage")
    }
}
