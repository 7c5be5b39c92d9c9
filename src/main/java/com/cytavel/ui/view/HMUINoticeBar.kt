/*
 * Builds a notice bar by inflating a fixed layout into itself, then reading styled XML attributes
 * and applying them to the child views. These attributes cover the card background, shadow, corner
 * radius, left and right images, content and action text with their colors, and the content line
 * count. After construction, a one-shot layout callback adds vertical margins to the content text
 * when it overflows and more than one line is allowed. The public setters change the same child
 * views afterwards. Setting the right image or action text also reveals the right action area.
 */
package com.cytavel.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.hellobikeatlas.R
import kotlinx.android.synthetic.main.layout_hmui_notice_bar.view.*

/**
 *  @description 提示条
 */
class HMUINoticeBar @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    init {
        initView(context, attributeSet)
    }

    private fun initView(context: Context, attributeSet: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_notice_bar, this)
        // The TypedArray is recycled in the finally block, so it is released even if applying a
        // value throws.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.HMUINoticeBarStyle)
        try {
            // indices into R.styleable.HMUINoticeBarStyle
            val cardBackgroundColor = typedArray.getColor(0, Color.TRANSPARENT)
            val shadowRadius = typedArray.getDimension(10, 0F)
            val cardCornerRadius = typedArray.getDimension(1, 0F)
            // -1 marks an image attribute that was not set.
            val leftImageResId = typedArray.getResourceId(4, -1)
            val rightImageResId = typedArray.getResourceId(8, -1)
            val contentText = (typedArray.getString(2) ?: "")
            val rightActionText = (typedArray.getString(6) ?: "")
            val contentTextColor = typedArray.getColor(3, resources.getColor(R.color.hmui_color_gray_1))
            val rightActionTextColor = typedArray.getColor(7, resources.getColor(R.color.hmui_color_gray_1))
            // Defaults to a single content line when the attribute is absent.
            val maxTextLines = typedArray.getInt(5, 1)

            if (leftImageResId != -1) {
                leftIv.setImageResource(leftImageResId)
                leftIv.visibility = View.VISIBLE
            } else {
                // With no left image, the slot takes no space at all.
                leftIv.visibility = View.GONE
            }

            // The right action area is only ever made visible here, never hidden, so without an
            // image or text its visibility stays as the inflated layout has it.
            if (rightImageResId != -1) {
                rightIv.setImageResource(rightImageResId)
                rightActionRl.visibility = View.VISIBLE
            }

            shadowRl.run {
                setCardBackgroundColor(cardBackgroundColor)
                setShadowRadius(shadowRadius)
                setCardCornerRadius(cardCornerRadius)
            }

            contentTv.run {
                setLines(maxTextLines)
                text = contentText
                setTextColor(contentTextColor)
            }

            rightActionTv.run {
                text = rightActionText
                setTextColor(rightActionTextColor)
            }

            // Called once after all three card values are set; the card setters below instead call
            // it after each single change.
            shadowRl.updateView()

            // Blank text such as spaces alone does not reveal the action area.
            if (rightActionText.isNotBlank()) {
                rightActionRl?.visibility = VISIBLE
            }
            contentTv.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Unregistering on the first callback makes the margin check run once, against
                    // the width measured at that layout.
                    this@HMUINoticeBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val tvWidth = contentTv.width
                    val textWidth = contentTv.paint.measureText(contentTv.text.toString())
                    // measureText gives the single-line width, so text measuring 400px in a
                    // 300px-wide view gets margins when maxTextLines is 2, but not when it is 1.
                    if (textWidth > tvWidth && maxTextLines > 1) {
                        (contentTv.layoutParams as RelativeLayout.LayoutParams).apply {
                            // Both margins use the same 10dp dimension, converted to pixels.
                            topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                            bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                        }.also { mLP ->
                            contentTv.layoutParams = mLP
                        }
                    }
                }
            })
        } finally {
            typedArray.recycle()
        }
    }

    fun setCardBackgroundColor(cardBackgroundColor: Int) {
        shadowRl.setCardBackgroundColor(cardBackgroundColor)
        shadowRl.updateView()
    }

    fun setCardCornerRadius(radius: Float) {
        shadowRl.setCardCornerRadius(radius)
        shadowRl.updateView()
    }

    fun setContentText(text: CharSequence) {
        contentTv.text = text
    }

    fun setContentTextColor(textColor: Int) {
        contentTv.setTextColor(textColor)
    }

    // Shows the left image even if construction hid it for lacking one.
    fun setLeftImageResource(leftImageResourceId: Int) {
        leftIv.setImageResource(leftImageResourceId)
        leftIv.visibility = View.VISIBLE
    }

    // setLines fixes the height to exactly this many lines and does not rerun the
    // construction-time margin check.
    fun setMaxTextLines(maxTextLines: Int) {
        contentTv.setLines(maxTextLines)
    }

    // Reveals the action area even for empty text, unlike construction, which requires non-blank
    // text.
    fun setRightActionText(text: String) {
        rightActionTv.text = text
        rightActionRl.visibility = VISIBLE
    }

    fun setRightActionTextColor(textColor: Int) {
        rightActionTv.setTextColor(textColor)
    }

    fun setRightImageResource(rightImageResourceId: Int) {
        rightIv.setImageResource(rightImageResourceId)
        rightActionRl.visibility = VISIBLE
    }

    fun setShadowRadius(shadowRadius: Float) {
        shadowRl.setShadowRadius(shadowRadius)
    }
}
