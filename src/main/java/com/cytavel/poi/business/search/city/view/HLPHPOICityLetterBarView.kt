/*
 * Vertical index bar that draws each string from bindData in a column and reports which entry a
 * finger is over. Every row uses the bounds of the first string measured in bindData, so rows
 * share one pitch of text height plus letterSpace. onDraw places rows with that pitch, onMeasure
 * sizes AT_MOST dimensions from it, and onTouchEvent divides the touch y by it to find the index.
 * The listener fires only when the index changes within a gesture, and lastIndex resets on up or
 * cancel.
 */
package com.cytavel.poi.business.search.city.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.cytavel.ads.ext.sp2px
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.dpToPx

@SuppressLint("CustomViewStyleable")
class HLPHPOICityLetterBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()

    /**
     * Stays null until bindData is called, and in that state nothing is drawn and super's
     * measurement is kept.
     */
    private var data: List<String>? = null

    private val rect = Rect()

    private var letterChangeListener: ((Int, String) -> Unit)? = null

    private var letterSpace = 8.dpToPx().toFloat()

    /**
     * −1 means no index has been reported in the current gesture, so the first DOWN fires the
     * listener for any index of 0 or more.
     */
    private var lastIndex = -1

    init {
        // Attributes are read by position: 0 is the colour, 1 is the text size and 2 is the
        // spacing, with fallbacks of #242629, 12sp and 8dp.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HLPHPOICityLetterBarView)
        paint.color = typedArray.getColor(0, Color.parseColor("#242629"))
        paint.textSize = typedArray.getDimension(1, 12.sp2px.toFloat())
        paint.isAntiAlias = true
        paint.isFakeBoldText = true
        letterSpace = typedArray.getDimension(2, letterSpace)
        typedArray.recycle()
    }

    fun bindData(data: List<String>) {
        // Only the first string is measured, and all entries are spaced and centred as if they had
        // its size. An empty list leaves the bounds from the previous binding.
        data.firstOrNull()?.let {
            paint.getTextBounds(it, 0, it.length, rect)
        }
        this.data = data
        // Layout is requested so onMeasure recomputes the height for the new entry count.
        requestLayout()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Baseline for row i is paddingTop + letterSpace/2 + h + (letterSpace + h)·i. With padding
        // 0, spacing 16 and h 24, row 0 sits at 32 and row 1 at 72.
        data?.forEachIndexed { index, s ->
            canvas?.drawText(s,
                (width - rect.width()) / 2f,
                paddingTop + letterSpace / 2f + rect.height() + (letterSpace + rect.height()) * index,
                paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val data = data ?: return
        if (data.isNotEmpty()) {
            var width = MeasureSpec.getSize(widthMeasureSpec)
            var height = MeasureSpec.getSize(heightMeasureSpec)
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = paddingStart + rect.width() + paddingEnd
            }
            // Height is the pitch times the entry count plus vertical padding. For example, 26
            // entries at a 40px pitch give 1040px plus padding. EXACTLY and UNSPECIFIED modes keep
            // the spec size.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = ((rect.height() + letterSpace) * data.size + paddingTop + paddingBottom).toInt()
            }
            setMeasuredDimension(width, height)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
            lastIndex = -1
            return true
        }
        // Events outside the view's vertical bounds are consumed without reporting anything, and
        // lastIndex is left unchanged.
        if (event == null || event.y < 0 || event.y >= height) {
            return true
        }
        // Truncation maps y to a row. For example, y = 100 with padding 10 and pitch 40 gives 2.
        // Touches in the top padding shallower than one pitch truncate toward zero and map to 0.
        val index = ((event.y - paddingTop) / (rect.height() + letterSpace)).toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (lastIndex != index) {
                    // Touches below the last letter report an empty letter
                    letterChangeListener?.invoke(index, data?.getOrNull(index) ?: "")
                }
            }
        }
        lastIndex = index
        return true
    }

    fun setOnLetterChangeListener(listener: ((Int, String) -> Unit)?) {
        letterChangeListener = listener
    }
}
