/*
 * Reserves space above a RecyclerView row and draws a divider line and a bold index title there
 * whenever the row starts a new index group, using the list given to setCities. getItemOffsets
 * opens the gap and onDraw paints into it, and both apply the same test, so the title lands
 * exactly in the space that was reserved. The paints are set up once in init and reused on every
 * draw pass.
 */
package com.cytavel.hitch.business.main.driver.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.utils.dpToPx

class HitchSectionDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * Read again on every offset and draw pass, so a list set through setCities is used from the
     * next layout or draw onward; while it is null, no headers appear.
     */
    private var cities: List<HitchCityEntity>? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()
    private var textColor: Int = ContextCompat.getColor(context, R.color.hitch_color_242729)
    private var textSize = context.resources.getDimensionPixelSize(R.dimen.text_size_18)
    /**
     * Header height in pixels, converted from SECTION_HEIGHT_DP by dpToPx; the same value is used
     * for the offset, the line position and the title centring.
     */
    private var sectionHeight: Float = SECTION_HEIGHT_DP.dpToPx()

    init {
        linePaint.color = ContextCompat.getColor(context, R.color.hitch_color_F0F3F5)
        linePaint.strokeWidth = 1f
        textPaint.textSize = textSize.toFloat()
        textPaint.color = textColor
        textPaint.typeface = Typeface.DEFAULT_BOLD
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val vlp = view.layoutParams as RecyclerView.LayoutParams
        // Layout position rather than adapter position, matching the position onDraw reads, so
        // offsets and drawing refer to the same row.
        val itemPosition = vlp.viewLayoutPosition
        val cities = this.cities
        // Position 0 never gets a header because the test compares against the previous entry;
        // positions outside the list are skipped so the index lookups below cannot go out of
        // range.
        if (null != cities && itemPosition > 0 && itemPosition < cities.size) {
            // Example: with indexes [A, A, B] and the third entry of type 3, only position 2 gets
            // a top gap; an entry of any other type never gets one, even when its index changes.
            if (cities[itemPosition].type == 3
                && cities[itemPosition].index != cities[itemPosition - 1].index) {
                // 如果是分组头城市，前部预留 sectionHeight
                outRect.set(0, sectionHeight.toInt(), 0, 0)
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val parentLeft = parent.paddingLeft
        val parentRight = parent.width - parent.paddingRight
        val childCount = parent.childCount

        // 遍历所有的 child，在此做头部分块的绘制
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val vlp = child.layoutParams as RecyclerView.LayoutParams
            val childPosition = vlp.viewLayoutPosition
            // Top edge of the reserved gap, so the line is drawn along the top of the header area
            // rather than across the row itself.
            val topMargin = child.top - sectionHeight
            val cities = this.cities
            if (null != cities && childPosition > 0 && childPosition < cities.size) {
                if (cities[childPosition].type == 3
                    && cities[childPosition].index != cities[childPosition - 1].index) {
                    c.drawLine(
                        parentLeft.toFloat(), topMargin,
                        parentRight.toFloat(), topMargin, linePaint
                    )
                    drawSectionTitle(c, parentLeft.toFloat(), parentRight.toFloat(), child, vlp, childPosition)
                }
            }
        }
    }

    /**
     * The text baseline is placed at child.top − topMargin − (sectionHeight/2 − textHeight/2),
     * which centres the glyph bounds in the gap; with a 42px gap and 18px-high text, the baseline
     * sits 12px above the row's top.
     */
    private fun drawSectionTitle(
        c: Canvas,
        left: Float,
        right: Float,
        child: View,
        vlp: RecyclerView.LayoutParams,
        position: Int
    ) {
        cities?.let {
            textPaint.getTextBounds(it[position].index, 0, it[position].index.length, textBounds)
            c.drawText(
                it[position].index,
                left, child.top - vlp.topMargin - (sectionHeight / 2 - textBounds.height() / 2),
                textPaint
            )
        }
    }

    fun setCities(cities: List<HitchCityEntity>?) {
        this.cities = cities
    }

    companion object {
        const val SECTION_HEIGHT_DP = 42
    }
}
