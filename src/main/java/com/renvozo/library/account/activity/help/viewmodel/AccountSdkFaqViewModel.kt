/*
 * Builds a fixed FAQ list for one of three topics and shows it in a RecyclerView. initialize picks
 * the title and the answer/description pairs from faqType, stores a new FaqAdapter in faqAdapter
 * and returns the title resource. The adapter then binds each FaqBean into the three text views of
 * a ViewHolder. faqAdapter is lateinit, so initialize must run before the adapter is read, or
 * Kotlin throws UninitializedPropertyAccessException.
 */
package com.renvozo.library.account.activity.help.viewmodel

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

class AccountSdkFaqViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Assigned only by initialize, and each call replaces it with a fresh adapter, so an adapter
     * already attached to a RecyclerView is not updated.
     */
    lateinit var faqAdapter: FaqAdapter

    /**
     * A desc of 0 means the entry has no description line, and onBindViewHolder then hides that
     * view.
     */
    data class FaqBean(@StringRes val answer: Int, @StringRes val desc: Int)

    class FaqAdapter(val list: List<FaqBean>) : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.accountsdk_faq_item, parent, false)
            return ViewHolder(inflate)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val faqBean = list[position]
            val context = holder.tvAnswer.context
            // Numbering is one-based: position 0 shows "1" followed by the account_sdk_comma
            // string.
            holder.tvAnswerIndex.text =
                (position + 1).toString() + context.getString(R.string.account_sdk_comma)
            holder.tvAnswer.setText(faqBean.answer)
            // Real resource IDs are positive, so this check separates a real description from the
            // 0 placeholder.
            if (faqBean.desc > 0) {
                holder.tvAnswerDesc.setText(faqBean.desc)
                holder.tvAnswerDesc.visibility = View.VISIBLE
            } else {
                // The view must be set to GONE explicitly, because a recycled holder may still be
                // VISIBLE from an earlier row that had a description.
                holder.tvAnswerDesc.visibility = View.GONE
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAnswerIndex: TextView = itemView.findViewById(R.id.tv_faq_answer_index)
        val tvAnswer: TextView = itemView.findViewById(R.id.tv_faq_answer)
        val tvAnswerDesc: TextView = itemView.findViewById(R.id.tv_faq_answer_desc)
    }

    /**
     * Fills [faqAdapter] with the answers for the given FAQ type and returns its title resource.
     */
    fun initialize(faqType: Int): Int {
        val list: MutableList<FaqBean> = ArrayList()
        @StringRes var title: Int
        // Type 2 selects the email-code topic and type 3 the registered-account topic. Any other
        // value, including unknown ones, falls through to the mobile-code topic.
        if (faqType == 2) {
            title = R.string.account_sdk_faq_email_verification_code_title
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_email_verification_code_answer_1,
                    R.string.account_sdk_faq_email_verification_code_answer_desc_1
                )
            )
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_email_verification_code_answer_2,
                    R.string.account_sdk_faq_email_verification_code_answer_desc_2
                )
            )
        } else if (faqType == 3) {
            title = R.string.account_sdk_faq_phone_or_email_is_registered_title
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_phone_or_email_is_registered_answer_1,
                    R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_1
                )
            )
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_phone_or_email_is_registered_answer_2,
                    R.string.account_sdk_faq_phone_or_email_is_registered_answer_desc_2
                )
            )
        } else {
            title = R.string.account_sdk_faq_mobile_verification_code_title
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_mobile_verification_code_answer_1,
                    R.string.account_sdk_faq_mobile_verification_code_answer_desc_1
                )
            )
            list.add(
                FaqBean(
                    R.string.account_sdk_faq_mobile_verification_code_answer_2,
                    R.string.account_sdk_faq_mobile_verification_code_answer_desc_2
                )
            )
            // The last two mobile answers pass 0 as desc, so their description view is hidden when
            // bound.
            list.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_3, 0))
            list.add(FaqBean(R.string.account_sdk_faq_mobile_verification_code_answer_4, 0))
        }
        faqAdapter = FaqAdapter(list)
        return title
    }
}
