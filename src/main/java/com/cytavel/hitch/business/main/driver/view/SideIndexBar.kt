/*
 * Draws a vertical column of index labels, one per equal-height slot, and turns a finger press or
 * drag over the column into a selected slot. onMeasure sizes the column from the font height when
 * the parent allows any height up to a limit, and onSizeChanged splits the final height into
 * slots. onTouchEvent maps the finger's y to a slot, and onDraw paints a filled circle behind that
 * slot's label. The selected slot lives in mCurrentIndex; listeners hear each change of slot, then
 * "" and -1 when the finger lifts or the gesture is cancelled.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPx

class SideIndexBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Labels from top to bottom; it starts as DEFAULT_INDEX_ITEMS and is replaced whole by
     * setIndexData or updateIndexBar.
     */
    private var mIndexItems: List<String> = listOf()

    private var mOnIndexChangedListener: OnIndexTouchedChangedListener? = null

    private var mWidth = 0
    private var mHeight = 0

    private var mTextTouchedPaint: Paint

    private var navigationBarHeight = 0

    /**
     * Height of one slot in px, set in onSizeChanged and updateIndexBar; touch mapping and drawing
     * both scale by it, so they stay in step.
     */
    private var mItemHeight = 0f
    /**
     * Space above the first slot and below the last; nothing shown here changes it from 0.
     */
    private var mTopMargin = 0F

    private var mTextSize = 0
    private var mTextColor = 0
    private var mTouchedTextColor = 0
    private var mTouchedBgColor = 0

    /**
     * Slot under the finger, or -1 when nothing is pressed.
     */
    private var mCurrentIndex = -1

    interface OnIndexTouchedChangedListener {
        fun onIndexChanged(index: String?, position: Int)
    }

    fun setOnIndexChangedListener(listener: OnIndexTouchedChangedListener?): SideIndexBar {
        mOnIndexChangedListener = listener
        return this
    }

    /**
     * Swaps the labels without relayout or redraw; updateIndexBar is the variant that also
     * triggers both.
     */
    fun setIndexData(data: List<String>) {
        mIndexItems = data
    }

    fun setNavigationBarHeight(height: Int) {
        navigationBarHeight = height
    }

    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mTouchedPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mTextTouchedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        init()
    }

    private fun init() {
        mIndexItems = DEFAULT_INDEX_ITEMS.toList()

        mTextColor = ContextCompat.getColor(context, R.color.hitch_color_333333)
        mTouchedTextColor = ContextCompat.getColor(context, R.color.hitch_color_ffffff)

        mTextSize = context.resources.getDimensionPixelSize(R.dimen.text_size_10)

        mTouchedBgColor = ContextCompat.getColor(context, R.color.hitch_color_1fa4fe)

        mPaint.textSize = mTextSize.toFloat()
        mPaint.color = mTextColor


        mTextTouchedPaint.textSize = mTextSize.toFloat()
        mTextTouchedPaint.color = mTouchedTextColor

        mTouchedPaint.color = mTouchedBgColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 计算每个索引的宽高
        // 循环绘制索引
        for (i in 0..mIndexItems.size - 1) {
            val indexString = mIndexItems[i]
            val fm = mPaint.fontMetrics
            // Full glyph box height for this paint, from the top of the tallest glyph to the
            // bottom of the lowest.
            val indexHeight = fm.bottom - fm.top
            if (i == mCurrentIndex) {
                val centerX = mWidth / 2f
                val centerY = i * mItemHeight + mItemHeight / 2f + mTopMargin
                // The circle's diameter is the glyph box height plus dpToPx(2), so it sits just
                // outside the label.
                canvas.drawCircle(centerX, centerY, (indexHeight + dpToPx(2)) / 2f, mTouchedPaint)
            }

            val textX = (mWidth - mPaint.measureText(indexString)) / 2f
            // Baseline that centres the glyph box in slot i: the slot centre plus half the box
            // height gives the box bottom, and subtracting fm.bottom moves up to the baseline.
            val textY = i * mItemHeight +
                    mItemHeight / 2 + indexHeight / 2 - fm.bottom + mTopMargin
            canvas.drawText(
                indexString, textX, textY, if (i == mCurrentIndex) mTextTouchedPaint else mPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // Only a height limit is replaced by an exact height; for example, a glyph box plus
        // dpToPx(6) of 30px with 28 default labels and zero margin gives 840px.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            val fm = mPaint.fontMetrics
            val height = ((fm.bottom - fm.top + dpToPx(6)) * mIndexItems.size + mTopMargin * 2).toInt()
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                height, MeasureSpec.EXACTLY
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 获取控件宽高
        mWidth = width
        mHeight = height
        // For example, 840px with 28 labels and no margin gives 30px per slot.
        mItemHeight = ((mHeight - mTopMargin * 2) / mIndexItems.size)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Keeps the parent from taking over the gesture, so a drag along the bar stays with this
        // view.
        parent.requestDisallowInterceptTouchEvent(true)

        // Runs on every event, so any click listener fires for each down, move and up.
        performClick()

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // 设置选中Item的索引
                val offsetY = event.y - mTopMargin
                val itemCount = mIndexItems.size
                // Only a y inside the slots counts, and a touch outside them keeps the selection.
                // With 30px slots, y = 95 gives position 3, which is "B" in the default list.
                if (offsetY > 0 && offsetY <= mItemHeight * itemCount) {
                    var position = (offsetY / mItemHeight).toInt()
                    if (position < 0) {
                        position = 0
                    } else if (position >= itemCount) {
                        position = itemCount - 1
                    }

                    // Same slot as before means no repeat callback and no redraw, so a drag
                    // reports each slot once as it is crossed.
                    if (position == mCurrentIndex) {
                        return true
                    }

                    if (position in 0 until itemCount) {
                        mCurrentIndex = position
                        // 通知监听者
                        if (mOnIndexChangedListener != null) {
                            mOnIndexChangedListener?.onIndexChanged(
                                mIndexItems[position], position
                            )
                        }
                        // 刷新绘制
                        invalidate()
                    } else {
                        return true
                    }
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL, -> {
                // Clears the selection so the next onDraw paints no circle.
                mCurrentIndex = -1
                // 这里要重绘，不然会残留最后绘制的颜色
                if (mOnIndexChangedListener == null) {
                    invalidate()
                    return true
                }
                mOnIndexChangedListener?.onIndexChanged("", -1)
                invalidate()
            }

            else -> {}
        }
        // Always true, so this view keeps getting the move and up events of a gesture it started.
        return true
    }

    fun updateIndexBar(data: List<String>) {
        mIndexItems = data
        requestLayout()
        // Uses the last known mHeight; onSizeChanged recomputes the slot height if the relayout
        // changes the size.
        mItemHeight = ((mHeight - mTopMargin * 2) / mIndexItems.size)
        invalidate()
    }

    fun setTextColor(@ColorInt textColor: Int) {
        mTextColor = textColor
        mPaint.color = mTextColor
        requestLayout()
        invalidate()
    }

    companion object {
        private val DEFAULT_INDEX_ITEMS: Array<String> = arrayOf(
            "荐", "全",
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"
        )
    }
}
