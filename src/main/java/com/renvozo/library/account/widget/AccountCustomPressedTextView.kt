/*
 * A text view whose opacity follows its state: it is fully opaque only when enabled and not
 * pressed, and otherwise uses disabledAlpha. XML attributes can mark it as a confirm or cancel
 * button, which takes its text colour from the account UI client. setEnabled records the requested
 * state in isEnableSet, while updateUI changes only the visible enabled state. When the two
 * differ, dispatchTouchEvent still turns a tap into a click.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.renvozo.library.account.R
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountUIClient

class AccountCustomPressedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UpdatableUI {

    private var disabledAlpha = 0.6f
    private var isMove = false
    /**
     * Holds the last value given to setEnabled, or the enabled state at construction. updateUI
     * never changes it, which lets a view shown as disabled stay clickable.
     */
    private var isEnableSet = false

    init {
        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AccountCustomPressedTextView)
            // 0: 默认, 1: 确认按钮, 2: 取消按钮
            val type = array.getInt(R.styleable.AccountCustomPressedTextView_customType, 0)
            disabledAlpha =
                array.getFloat(R.styleable.AccountCustomPressedTextView_disabledAlpha, disabledAlpha)
            // A colour id of 0 from the UI client keeps the colour from the layout.
            if (type == 1) {
                MTAccount.getAccountUiClient()?.let { uiClient: AccountUIClient ->
                    if (uiClient.getAccountSureButtonTextColor() != 0) {
                        setTextColor(ContextCompat.getColor(context, uiClient.getAccountSureButtonTextColor()))
                    }
                }
            } else if (type == 2) {
                MTAccount.getAccountUiClient()?.let { uiClient: AccountUIClient ->
                    if (uiClient.getAccountCancelButtonTextColor() != 0) {
                        setTextColor(ContextCompat.getColor(context, uiClient.getAccountCancelButtonTextColor()))
                    }
                }
            }
            array.recycle()
        }
        isEnableSet = isEnabled
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isEnableSet = enabled
        alpha = currentAlpha()
    }

    /**
     * A pressed view also drops to disabledAlpha, which is what gives the pressed feedback.
     */
    private fun currentAlpha(): Float {
        return if (isEnabled && !isPressed) {
            1.0f
        } else {
            disabledAlpha
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = currentAlpha()
    }

    override fun updateUI(isEnable: Boolean) {
        // Calls the parent setter to bypass the override above. For example, after
        // setEnabled(true), updateUI(false) shows alpha 0.6 while isEnableSet stays true.
        super.setEnabled(isEnable)
        alpha = currentAlpha()
    }

    /**
     * 处于disable状态时，点击仍响应事件
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // A disabled view does not click on its own, so a down followed by an up with no move
        // event calls performClick here. A single move event, however small, cancels the click.
        if (!isEnabled && isEnableSet) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isMove = false
                }
                MotionEvent.ACTION_MOVE -> {
                    isMove = true
                }
                MotionEvent.ACTION_UP -> {
                    if (!isMove) {
                        performClick()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
