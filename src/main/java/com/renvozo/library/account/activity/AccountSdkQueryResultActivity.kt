/*
 * Shows the result of a login-method lookup: start puts an AccountSdkLoginMethodBean into the
 * intent, and onCreate reads it back, shows its response message and fills a list with one row per
 * returned method. If the bean is missing the screen closes at once; if the message is empty a
 * default string is shown instead. The inner adapter formats each method and its content into a
 * single text row.
 */
package com.renvozo.library.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkLoginMethodBean
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 登录方式查询结果界面
 */
class AccountSdkQueryResultActivity : BaseAccountSdkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_query_result_activity)
        findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar).setOnBackClickListener { finish() }
        // The nullable cast yields null when the extra is absent; an extra of another type would
        // throw ClassCastException.
        val loginMethodBean = intent.getSerializableExtra(
            KEY_LOGIN_METHOD_BEAN
        ) as AccountSdkLoginMethodBean?
        if (loginMethodBean == null) {
            finish()
            return
        }
        var msg = loginMethodBean.response.msg
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.accountsdk_query_result_msg)
        }
        val methodList = loginMethodBean.response.method_list
        val contentList = findViewById<ListView>(R.id.content_list)
        // A null method list leaves the ListView with no adapter, so only the message is shown.
        methodList?.let {
            contentList.adapter = ListAdapter(it)
        }
        val tvMsg = findViewById<TextView>(R.id.tv_msg)
        tvMsg.text = msg
    }

    private inner class ListAdapter(private val methodList: Array<AccountSdkLoginMethodBean.MethodBean>) : BaseAdapter() {

        override fun getCount(): Int {
            return methodList.size
        }

        /**
         * Each row's text comes from one format string, with the method as its first argument and
         * the content as its second.
         */
        override fun getItem(position: Int): String {
            return getString(
                R.string.accountsdk_query_result_item,
                methodList[position].method,
                methodList[position].content
            )
        }

        /**
         * The position serves as the id, which holds because the array never changes after
         * construction.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Reuses the recycled row view when the ListView supplies one, inflating a new one
            // only otherwise.
            val itemView = convertView ?: LayoutInflater.from(this@AccountSdkQueryResultActivity).inflate(
                R.layout.accountsdk_query_result_item, parent, false
            )
            itemView.isEnabled = false
            // Text is set only when the item layout's root is a TextView; any other root is
            // returned without text.
            if (itemView is TextView) {
                itemView.text = getItem(position)
            }
            return itemView
        }
    }

    companion object {
        /**
         * key of [AccountSdkLoginMethodBean]
         */
        private const val KEY_LOGIN_METHOD_BEAN = "login_method_bean"

        /**
         * 跳转至查询结果界面
         *
         * @param context            上下文
         */
        @JvmStatic
        fun start(context: Context, loginMethodBean: AccountSdkLoginMethodBean) {
            val intent = Intent(context, AccountSdkQueryResultActivity::class.java)
            if (context !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // The bean goes in as a Serializable extra, matching the getSerializableExtra read in
            // onCreate.
            intent.putExtra(KEY_LOGIN_METHOD_BEAN, loginMethodBean)
            context.startActivity(intent)
        }
    }
}
