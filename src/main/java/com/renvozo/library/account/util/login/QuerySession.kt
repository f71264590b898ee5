/*
 * Describes one account query page, either for login (type 0) or for binding (type 1). It travels
 * between screens as a Serializable Intent extra. The query type picks the string resource ids for
 * the title, hint and buttons, and the verifyFrom code. The caller holds the area code, phone and
 * account fields.
 */
package com.renvozo.library.account.util.login

import android.content.Intent
import com.renvozo.library.account.R
import java.io.Serializable

class QuerySession(val queryType: Int) : Serializable {

    companion object {

        const val TYPE_LOGIN_METHOD = 0
        const val TYPE_BIND_METHOD = 1
        private const val KEY = "query_session"

        @JvmStatic
        fun deSerialize(intent: Intent): QuerySession? {
            return intent.getSerializableExtra(KEY) as QuerySession?
        }
    }

    var areaCode: String? = null
    var phone: String? = null
    var accountId: String? = null
    var accountName: String? = null
    var queryPageTitle: Int = 0
    private var queryPageHint: Int = 0
    var queryPageBtnTitle: Int = 0
    private var queryPageSwitchBtnTitle: Int = 0

    /**
     * Only the bind type gets page strings here; for the login type these ids stay 0 unless the
     * caller sets them.
     */
    init {
        if (queryType == TYPE_BIND_METHOD) {
            queryPageTitle = R.string.accountsdk_query_bind_method
            queryPageHint = R.string.accountsdk_please_input_bind_account_id
            queryPageBtnTitle = R.string.accountsdk_login_submit
            queryPageSwitchBtnTitle = R.string.accountsdk_account_bind_by_name
        }
    }

    fun serialize(intent: Intent) {
        intent.putExtra(KEY, this)
    }

    /**
     * Any type other than login gives 5, including values beyond the two constants; login gives 4.
     */
    val verifyFrom: Int get() = if (queryType != TYPE_LOGIN_METHOD)
        5
    else
        4

    /**
     * Picks the hint for the current input mode. For example, queryType 1 with queryByName true
     * gives accountsdk_please_input_bind_account_name.
     */
    fun getQueryHint(queryByName: Boolean): Int {
        return if (queryByName) {
            if (queryType == TYPE_LOGIN_METHOD) R.string.accountsdk_please_input_account_name else R.string.accountsdk_please_input_bind_account_name
        } else {
            if (queryType == TYPE_LOGIN_METHOD) R.string.accountsdk_please_input_account_id else R.string.accountsdk_please_input_bind_account_id
        }
    }

    /**
     * The button names the other mode, so querying by name shows the "by id" label and querying by
     * id shows the "by name" label.
     */
    fun getQueryPageSwitchBtnTitle(queryByName: Boolean): Int {
        return if (queryByName) {
            if (queryType == TYPE_LOGIN_METHOD) R.string.accountsdk_account_query_by_id else R.string.accountsdk_account_bind_by_id
        } else {
            if (queryType == TYPE_LOGIN_METHOD) R.string.accountsdk_account_query_by_name else R.string.accountsdk_account_bind_by_name
        }
    }
}
