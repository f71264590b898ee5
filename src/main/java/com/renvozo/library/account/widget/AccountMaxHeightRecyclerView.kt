/*
 * A RecyclerView that can cap its measured height and can keep its parent from taking over
 * vertical drags. Both behaviours come from XML attributes, and both fields can also be changed
 * later. A maxHeight of 0 means no cap.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

class AccountMaxHeightRecyclerView(context: Context, attributeSet: AttributeSet? = null) : RecyclerView(context, attributeSet) {
    var maxHeight = 0
    var disallowInterceptTouchEvent = false

    init {
        val array = context.obtainStyledAttributes(attributeSet, R.styleable.AccountMaxHeightRecyclerView)
        maxHeight = array.getDimensionPixelSize(R.styleable.AccountMaxHeightRecyclerView_maxHeight, maxHeight)
        disallowInterceptTouchEvent = array.getBoolean(R.styleable.AccountMaxHeightRecyclerView_disallowInterceptTouchEvent, disallowInterceptTouchEvent)
        array.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is replaced by an AT_MOST spec. For example, with maxHeight
        // 300px, content of 500px measures at most 300px and content of 200px measures 200px.
        if (maxHeight > 0) {
            super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    /**
     * 列表可以纵向滚动时，请求父布局不要拦截触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (disallowInterceptTouchEvent) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    // Parent interception is blocked only while the list can scroll in either
                    // direction, and it is released again on up or cancel.
                    parent.requestDisallowInterceptTouchEvent(canScrollVertically(1) || canScrollVertically(-1))
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }
}
