/*
 * Dims the image to 0.6 alpha whenever it is disabled or pressed, and restores full opacity
 * otherwise.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 此控件用于可点击的ImageView，按下或不可用时降低透明度
 */
class PressedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The alpha is recomputed here because enabling or disabling may not trigger
        // drawableStateChanged.
        alpha = getCurrentAlpha()
    }

    private fun getCurrentAlpha(): Float {
        return if (isEnabled && !isPressed) {
            1.0f
        } else {
            .6f
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = getCurrentAlpha()
    }
}
