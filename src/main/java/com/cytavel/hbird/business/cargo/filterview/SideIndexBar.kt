/*
 * Draws a vertical strip of index labels in evenly spaced rows and reports which label a finger is
 * over. onMeasure sets the height from font metrics when the parent gives an AT_MOST limit, and
 * onSizeChanged splits the laid-out height into one row per label. onDraw centres each label in
 * its row and draws a filled circle behind the selected one. onTouchEvent maps the touch y to a
 * row, stores it in selectedIndex and notifies the listener. Lifting the finger or a cancel clears
 * the selection and reports an empty label with position -1.
 */
package com.cytavel.hbird.business.cargo.filterview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dp2px

class SideIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var textColor: Int = 0
    private var selectedTextColor: Int = 0
    private var textSize: Int = 0
    private var highlightColor: Int = 0
    private var indexData: List<String> = ArrayList()
    private var listener: OnIndexTouchedChangedListener? = null
    private var viewWidth: Int = 0
    private var navigationBarHeight: Int = 0
    private var viewHeight: Int = 0
    private var maxHeight: Int = 0
    private var topOffset: Float = 0.toFloat()
    private var itemHeight: Float = 0.toFloat()

    /**
     * -1 means no row is selected; only onTouchEvent changes it, and onDraw reads it to choose the
     * highlight.
     */
    private var selectedIndex = -1
    private var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var highlightPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var selectedTextPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    interface OnIndexTouchedChangedListener {
        fun onIndexChanged(index: String, position: Int)
    }

    init {
        this.initDefaults()
    }

    /**
     * Initialize default values
     */
    private fun initDefaults() {
        // Begins with the built-in labels until setIndexData or updateIndexBar replaces the list.
        indexData = indexLabels.toList()
        textColor = ContextCompat.getColor(context, R.color.hlph_hitch_texticon_tertiary)
        selectedTextColor = ContextCompat.getColor(context, R.color.hitch_color_ffffff)
        textSize = context.resources.getDimensionPixelSize(R.dimen.text_size_10)
        highlightColor = ContextCompat.getColor(context, R.color.hitch_color_1fa4fe)


        textPaint.textSize = textSize.toFloat()
        textPaint.color = textColor

        selectedTextPaint.textSize = textSize.toFloat()
        selectedTextPaint.color = selectedTextColor

        highlightPaint.color = highlightColor
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val fontMetrics = textPaint.fontMetrics
        // Half the text box height; with textY = y + offset - bottom, the box is centred on y,
        // e.g. top -10 and bottom 3 give offset 6.5 and a baseline at y + 3.5, so the text spans y
        // - 6.5 to y + 6.5.
        val offset = (fontMetrics.bottom - fontMetrics.top) / 2
        // The circle is half the text height plus half of dp2px(2), so it stays slightly larger
        // than the glyphs.
        val radius = (fontMetrics.bottom - fontMetrics.top + dp2px(2)) / 2

        for (i in indexData.indices) {
            val label = indexData[i]
            // Centre of row i, e.g. itemHeight 20 and topOffset 0 put row 3 at y = 70.
            val y = i * itemHeight + itemHeight / 2 + topOffset

            if (i == selectedIndex) {
                canvas.drawCircle(viewWidth / 2f, y, radius, highlightPaint)
            }
            val x = (viewWidth - textPaint.measureText(label)) / 2
            val textY = y + offset - fontMetrics.bottom

            canvas.drawText(label, x, textY, if (i == selectedIndex) selectedTextPaint else textPaint)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specMode = View.MeasureSpec.getMode(heightMeasureSpec)
        if (specMode == View.MeasureSpec.AT_MOST) {
            val fontMetrics = textPaint.fontMetrics
            // Each row gets the text height plus dp2px(6), with topOffset above and below; if that
            // were 20 per row, the 28 default labels would ask for 560 before any cap.
            var height = (fontMetrics.bottom - fontMetrics.top + dp2px(6)) * indexData.size + topOffset * 2

            // A maxHeight of 0 or less means no cap.
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight.toFloat()
            }
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height.toInt(), View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = width
        viewHeight = height
        // Rows share the height between the two offsets equally, so itemHeight depends on how many
        // labels are set when the size changes.
        itemHeight = ((viewHeight - topOffset * 2) / indexData.size).toFloat()
    }

    /**
     * @return super.performClick()
     */
    public override fun performClick(): Boolean {
        return super.performClick()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Keeps the parent from taking over the drag, so MOVE events keep arriving here while the
        // finger slides.
        parent.requestDisallowInterceptTouchEvent(true)
        this.performClick()

        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val y = event.y - topOffset
                val size = indexData.size
                val height = itemHeight
                // Touches above the first row or below the last are ignored, e.g. itemHeight 20
                // and y 45 give row 2.
                if (y > 0 && y <= size * height) {
                    var index = (y / height).toInt()
                    if (index < 0) {
                        index = 0
                    } else if (index >= size) {
                        index = size - 1
                    }

                    // The listener fires only when the row changes, so moving within one row does
                    // not repeat the callback.
                    if (index != selectedIndex) {
                        if (index >= 0 && index < size) {
                            selectedIndex = index
                            listener?.onIndexChanged(indexData[index], selectedIndex)
                            invalidate()
                        }
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedIndex = -1
                listener?.onIndexChanged("", selectedIndex)
                invalidate()
            }
        }
        // Consumes every event so the view receives the whole gesture, including UP and CANCEL.
        return true
    }

    fun setIndexData(data: List<String>) {
        // Only swaps the list; itemHeight and drawing catch up at the next size change or redraw.
        this.indexData = data
    }

    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
        // Triggers a new measure pass so onMeasure can apply the cap.
        this.requestLayout()
    }

    fun setNavigationBarHeight(navigationBarHeight: Int) {
        this.navigationBarHeight = navigationBarHeight
    }

    /**
     * Bind listener
     *
     * @param listener to be set
     * @return self
     */
    fun setOnIndexChangedListener(listener: OnIndexTouchedChangedListener): SideIndexBar {
        this.listener = listener
        // Returns this so calls can be chained.
        return this
    }

    /**
     * Update item color
     *
     * @param color to be updated
     */
    fun setTextColor(color: Int) {
        textColor = color
        textPaint.color = color
        requestLayout()
        invalidate()
    }

    /**
     * Update index data
     *
     * @param data to be updated
     */
    fun updateIndexBar(data: List<String>) {
        indexData = data
        requestLayout()
        // Uses viewHeight from the last onSizeChanged; if the new layout changes the size,
        // onSizeChanged computes itemHeight again.
        itemHeight = ((viewHeight - topOffset * 2) / indexData.size).toFloat()
        invalidate()
    }

    companion object {
        /**
         * Default labels: two non-Latin entries followed by A to Z, 28 in all.
         */
        private val indexLabels = arrayOf("荐", "全", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")
    }
}
