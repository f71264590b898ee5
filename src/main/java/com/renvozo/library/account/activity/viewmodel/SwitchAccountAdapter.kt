/*
 * Lists saved account history entries, binding each with the current edit mode and click listener.
 * Replacing the list or toggling edit mode redraws all rows. removeItem deletes a single entry in
 * place. A null list shows nothing.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean

class SwitchAccountAdapter : RecyclerView.Adapter<SwitchAccountViewHolder>() {

    /**
     * was in edit mode
     */
    var inEditMode = false
        set(value) {
            field = value
            // Rows read the flag only at bind time, so all rows are rebound to switch mode.
            notifyDataSetChanged()
        }

    /**
     * The adapter keeps a reference to the given list, so removeItem changes the caller's own
     * list.
     */
    var list: ArrayList<AccountSdkUserHistoryBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): SwitchAccountViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.account_sdk_switch_account_item, parent, false)
        return SwitchAccountViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: SwitchAccountViewHolder, position: Int) {
        viewHolder.bindData(list!![position], inEditMode, onItemClickListener)
    }

    override fun getItemCount(): Int {
        return list?.let {
            return it.size
        } ?: 0
    }

    /**
     * Removes only the first equal entry, and an absent entry or null list changes nothing. The
     * index is found before removal, so removing the entry at index 2 of 4 reports row 2 as gone.
     */
    fun removeItem(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
        list?.let {
            val indexOf = it.indexOf(accountSdkUserHistoryBean)
            if(indexOf != -1) {
                it.removeAt(indexOf)
                notifyItemRemoved(indexOf)
            }
        }
    }
}
