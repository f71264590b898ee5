/*
 * Draws a vertical strip of section labels at the view's right edge and, while a touch is on it, a
 * large preview of the touched label centred in the view. initIndexBarRect sizes the strip from
 * the section count and current view size, and it runs whenever the sections change or the layout
 * changes. A touch inside the strip is mapped to a section by getSectionByPoint, stored in
 * currentSection and passed to the listener. A frame callback then invalidates the view so draw
 * repaints. Up or cancel empties currentSection, which hides the preview.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.util.app.ResourcesUtils
import com.renvozo.library.util.device.DeviceUtils

/**
 * 索引列表
 */
class AccountSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mDensity: Float = context.resources.displayMetrics.density
    /**
     * Text sizes use scaledDensity so they follow the user's font scale; the corner radius uses
     * plain density.
     */
    private val mScaledDensity: Float = context.resources.displayMetrics.scaledDensity
    private var mIsIndexing = false

    /**
     * Empty means no preview box; draw checks the length before painting it.
     */
    private var currentSection = ""
    private val mIndexbarWidth: Int
    private var mIndexBarRect: Rect
    private val mIndexbarMargin = DeviceUtils.dip2px(6f)//索引边界
    private val mPreviewPadding = DeviceUtils.dip2px(5f)

    private val mChoreographer: Choreographer = Choreographer.getInstance()
    /**
     * The callback only calls invalidate, so posting it defers the repaint to the next frame.
     */
    private val mFrameCallback: Choreographer.FrameCallback

    var sections =
        ArrayList<String>()
        set(value) {
            // The strip's height depends on the section count, so the rect must be rebuilt before
            // the next repaint.
            field = value
            initIndexBarRect()
            mChoreographer.postFrameCallback(mFrameCallback)
        }

    private fun getAlphaColor(): Int {
        // A positive resource id from AccountSdkUiManager overrides the built-in fallback colour.
        return if (AccountSdkUiManager.getMobileCodeAlphaColorResId() > 0) ResourcesUtils.getColor(
            AccountSdkUiManager.getMobileCodeAlphaColorResId()
        ) else Color.parseColor("#747ed6")
    }

    private fun getSuspensionColor(): Int {
        // With no suspension colour configured, the preview text reuses the index colour.
        return if (AccountSdkUiManager.getMobileCodeSuspensionColorResId() > 0) ResourcesUtils.getColor(
            AccountSdkUiManager.getMobileCodeSuspensionColorResId()
        ) else getAlphaColor()
    }

    var onTouchingLetterChangedListener: OnTouchingLetterChangedListener? = null

    init {
        mIndexbarWidth = DeviceUtils.dip2px(16f)
        mIndexBarRect = Rect()
        mFrameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                invalidate()
            }
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // draw preview
        val len = currentSection.length
        if (len > 0) {
            // draw text bg
            val paintPopup = Paint()
            paintPopup.color = Color.BLACK
            paintPopup.alpha = 0
            paintPopup.isAntiAlias = true
            paintPopup.setShadowLayer(3f, 0f, 0f, Color.argb(64, 0, 0, 0))

            // draw preview text
            val paintFontPopup = Paint()
            paintFontPopup.color = getSuspensionColor()
            paintFontPopup.isAntiAlias = true
            paintFontPopup.textSize = 50 * mScaledDensity
            val previewTextWidth = paintFontPopup.measureText(currentSection)
            // preview box size
            val size = mPreviewPadding * 2 + paintFontPopup.descent() - paintFontPopup.ascent()
            val rect = RectF(
                (width - size) / 2, (height - size) / 2, (width - size) / 2 + size,
                (this.height - size) / 2 + size
            )
            // The fill paint has alpha 0, so only its shadow layer can show.
            canvas.drawRoundRect(rect, 5f * mDensity, 5f * mDensity, paintPopup)
            // text position
            canvas.drawText(
                currentSection, rect.left + (size - previewTextWidth) / 2 - 1,
                rect.top + mPreviewPadding - paintFontPopup.ascent() + 1, paintFontPopup
            )
        }

        // draw right indexbar fonter
        val paintIndexbar = Paint()
        paintIndexbar.color = getAlphaColor()
        paintIndexbar.alpha = 255
        paintIndexbar.isAntiAlias = true
        paintIndexbar.textSize = 11 * mScaledDensity
        paintIndexbar.isFakeBoldText = true

        if (sections.isNotEmpty()) {
            // text padding
            val paddingY = (mIndexBarRect.height() - 2 * mIndexbarMargin) / sections.size
            // This is the offset that centres one text line vertically inside its slot.
            val textY = (paddingY - (paintIndexbar.descent() - paintIndexbar.ascent())) / 2
            for (i in sections.indices) {
                val textX =
                    (paintIndexbar.textSize - paintIndexbar.measureText(sections[i])) / 2
                canvas.drawText(
                    sections[i],
                    mIndexBarRect.left + textX, mIndexBarRect.top +
                            mIndexbarMargin + paddingY * i + textY - paintIndexbar.ascent(),
                    paintIndexbar
                )
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A down outside the strip falls through to super and leaves mIsIndexing unchanged.
            MotionEvent.ACTION_DOWN -> if (contains(event.x, event.y)) {
                mIsIndexing = true
                currentSection = getSectionByPoint(event.y.toInt())
                onTouchingLetterChangedListener?.onTouchingLetterChanged(currentSection)
                mChoreographer.postFrameCallback(mFrameCallback)
                return true
            }
            MotionEvent.ACTION_MOVE -> if (mIsIndexing) {
                // show the suspension
                if (contains(event.x, event.y)) {
                    currentSection = getSectionByPoint(event.y.toInt())
                    onTouchingLetterChangedListener?.onTouchingLetterChanged(currentSection)
                    mChoreographer.postFrameCallback(mFrameCallback)
                    return true
                } else {
                    // Leaving the strip during a move keeps the last currentSection, so the
                    // preview stays until up or cancel.
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // There is no return here, so up and cancel still reach super.onTouchEvent.
                currentSection = ""
                mChoreographer.postFrameCallback(mFrameCallback)
            }
        }
        return super.onTouchEvent(event)
    }

    private fun contains(x: Float, y: Float): Boolean {
        // Only the left edge and the vertical range are tested. Any x right of the strip's left
        // edge counts as inside.
        return x >= mIndexBarRect.left && y >= mIndexBarRect.top && y <= mIndexBarRect.top + mIndexBarRect.height()
    }

    private fun getSectionByPoint(y: Int): String {
        val section: String
        // With no sections the listener receives an empty string and no preview is drawn.
        section = if (sections.size == 0) {
            ""
        } else if (y < mIndexBarRect.top + mIndexbarMargin) {
            sections[0]
        } else if (y >= mIndexBarRect.top + mIndexBarRect.height() - mIndexbarMargin) {
            sections[sections.size - 1]
        } else {
            ((y - mIndexBarRect.top - mIndexbarMargin) / ((mIndexBarRect.height() - 2 * mIndexbarMargin) / sections.size)).let {
                // the integer item height leaves a remainder at the bottom that maps past the last section
                sections[it.coerceAtMost(sections.size - 1)]
            }
        }
        return section
    }

    /**
     * created the rect of right indexbar
     */
    private fun initIndexBarRect() {
        // Before the first layout, width and height are 0; onLayout recomputes the rect once real
        // sizes exist.
        val viewWidth = width
        val viewHeight = height

        if (!sections.isEmpty()) {
            // If dip2px(17f) returns 34 and the margin is 12, then 10 sections need 10 * 34 + 24 =
            // 364 px. A 1000 px view centres this at top 318.
            val indexHeight = sections.size * DeviceUtils.dip2px(17f) + mIndexbarMargin * 2
            val indexPosY = (viewHeight - indexHeight) / 2
            // When the labels do not fit, the strip is instead inset by the margin and stretched
            // over the full height, so the labels squeeze into smaller slots.
            mIndexBarRect = if (indexPosY > 0) {
                Rect(
                    viewWidth - mIndexbarWidth, indexPosY, viewWidth,
                    indexPosY + indexHeight
                )
            } else {
                Rect(
                    viewWidth - mIndexbarMargin - mIndexbarWidth,
                    mIndexbarMargin, viewWidth - mIndexbarMargin,
                    viewHeight - mIndexbarMargin
                )
            }
        } else {
            mIndexBarRect = Rect(
                viewWidth - mIndexbarMargin - mIndexbarWidth,
                mIndexbarMargin, viewWidth - mIndexbarMargin,
                viewHeight - mIndexbarMargin
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The rect depends on the view size, so it is rebuilt only when the bounds actually
        // change.
        if (changed) {
            initIndexBarRect()
        }
    }

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }
}
