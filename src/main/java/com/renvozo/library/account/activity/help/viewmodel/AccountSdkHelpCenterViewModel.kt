/*
 * Splits a set of help topics, held as string resource IDs, between a quick-tool list with icons
 * and a numbered FAQ list, depending on which screen opened help. initialize fills both lists and
 * wraps each in a QuickToolAdapter with its own layout. ViewHolder picks its binding path by
 * whether that layout contains iv_icon. Every click reports the topic's string ID to
 * onItemCLickListener. All three lateinit properties must be assigned before use: initialize for
 * the adapters, and the listener before the first tap.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity

class AccountSdkHelpCenterViewModel(application: Application) :
    AndroidViewModel(application) {

    lateinit var quickToolAdapter: QuickToolAdapter
    lateinit var faqAdapter: QuickToolAdapter
    /**
     * Read only inside click lambdas, so it can be assigned after the adapters are attached, as
     * long as that happens before the user taps an item.
     */
    lateinit var onItemCLickListener: OnItemClickListener
    /**
     * True only when the entry point is FROM_EMAIL_REGISTER or FROM_EMAIL_LOGIN.
     */
    var fromEmail = false

    fun interface OnItemClickListener {
        fun onItemClick(@StringRes stringId: Int)
    }

    /**
     * Declared inner so that its ViewHolder, also inner, can reach this view model's
     * onItemCLickListener.
     */
    inner class QuickToolAdapter(val list: List<Int>, val layoutId: Int) :
        RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(layoutId, parent, false)
            return ViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val context = holder.itemView.context
            holder.bindView(context, list[position], position)
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Nullable because findViewById returns null when the inflated layout has no such view,
         * and bindView relies on that null to detect the FAQ layout.
         */
        private var ivIcon: ImageView? = itemView.findViewById(R.id.iv_icon)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_question)
        private var tvIndex: TextView? = itemView.findViewById(R.id.tv_question_index)

        // Layouts without an icon are FAQ rows; layouts with one are quick tool items.
        fun bindView(context: Context, @StringRes stringId: Int, position: Int) {
            if (ivIcon == null) {
                if (tvIndex != null) {
                    // Index label is one-based, e.g. position 2 shows "3" followed by the comma
                    // string.
                    tvIndex!!.text =
                        (position + 1).toString() + context.getString(R.string.account_sdk_comma)
                }
                tvTitle.setText(context.getString(stringId))
                // In the FAQ layout the whole row is clickable.
                itemView.setOnClickListener { onItemCLickListener.onItemClick(stringId) }
            } else {
                tvTitle.setText(stringId)
                // A string ID not listed here gets no setImageResource call, so the icon keeps
                // whatever image the view already shows.
                when (stringId) {
                    R.string.accountsdk_login_forget_password -> {
                        ivIcon!!.setImageResource(R.drawable.accountsdk_login_forget_password)
                    }
                    R.string.accountsdk_query_bind_method -> {
                        ivIcon!!.setImageResource(R.drawable.accountsdk_query_bind_method)
                    }
                    R.string.accountsdk_query_login_method -> {
                        ivIcon!!.setImageResource(R.drawable.accountsdk_query_login_method)
                    }
                    R.string.account_sdk_no_email_verification_code_received -> {
                        ivIcon!!.setImageResource(R.drawable.account_sdk_no_email_verification_code_received)
                    }
                    R.string.account_sdk_no_mobile_phone_verification_code_received -> {
                        ivIcon!!.setImageResource(R.drawable.account_sdk_no_mobile_phone_verification_code_received)
                    }
                }
                // In the quick-tool layout only the icon and the title take clicks, not the whole
                // row.
                ivIcon!!.setOnClickListener { onItemCLickListener.onItemClick(stringId) }
                tvTitle.setOnClickListener { onItemCLickListener.onItemClick(stringId) }
            }
        }
    }

    /**
     * Splits the help entries between the quick tools and the FAQ list depending on the entry point.
     */
    fun initialize(@AccountSdkHelpCenterActivity.Companion.From from: Int) {
        val quickToolList: MutableList<Int> = ArrayList()
        val faqList: MutableList<Int> = ArrayList()
        // The login-method and bind-method queries always lead the quick-tool list, whatever the
        // entry point.
        quickToolList.add(R.string.accountsdk_query_login_method)
        quickToolList.add(R.string.accountsdk_query_bind_method)
        fromEmail = from == AccountSdkHelpCenterActivity.FROM_EMAIL_REGISTER || from == AccountSdkHelpCenterActivity.FROM_EMAIL_LOGIN
        // Quick login and third party put all three topics in the FAQ list. Every other listed
        // entry point moves exactly one topic to the quick tools. An unmatched value adds none of
        // the three. Example: FROM_SMS_LOGIN gives the quick tools login method, bind method and
        // no mobile code, and gives the FAQ no email code, forget password, logout results and
        // registered.
        when (from) {
            AccountSdkHelpCenterActivity.FROM_QUICK_LOGIN, AccountSdkHelpCenterActivity.FROM_THIRD_PARTY -> {
                faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                faqList.add(R.string.account_sdk_no_email_verification_code_received)
                faqList.add(R.string.accountsdk_login_forget_password)
            }
            AccountSdkHelpCenterActivity.FROM_SMS_LOGIN, AccountSdkHelpCenterActivity.FROM_PHONE_REGISTER -> {
                quickToolList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                faqList.add(R.string.account_sdk_no_email_verification_code_received)
                faqList.add(R.string.accountsdk_login_forget_password)
            }
            AccountSdkHelpCenterActivity.FROM_PHONE_LOGIN, AccountSdkHelpCenterActivity.FROM_EMAIL_LOGIN -> {
                faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                faqList.add(R.string.account_sdk_no_email_verification_code_received)
                quickToolList.add(R.string.accountsdk_login_forget_password)
            }
            AccountSdkHelpCenterActivity.FROM_EMAIL_REGISTER -> {
                faqList.add(R.string.account_sdk_no_mobile_phone_verification_code_received)
                quickToolList.add(R.string.account_sdk_no_email_verification_code_received)
                faqList.add(R.string.accountsdk_login_forget_password)
            }
        }
        // These two topics are always appended at the end of the FAQ list, so it is never empty.
        faqList.add(R.string.account_sdk_query_logout_results)
        faqList.add(R.string.account_sdk_phone_or_email_is_registered)
        // Both adapters share one class, and only the layout passed here decides which bindView
        // branch runs.
        faqAdapter = QuickToolAdapter(faqList, R.layout.accountsdk_help_center_faq_item)
        quickToolAdapter = QuickToolAdapter(quickToolList, R.layout.accountsdk_help_center_quick_tool_item)
    }

}
