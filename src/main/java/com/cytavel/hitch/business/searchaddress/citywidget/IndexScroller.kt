package com.cytavel.hitch.business.searchaddress.citywidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.SectionIndexer

/**
 * The section index drawn along a CityListView's right edge. Its labels are the sections of the
 * list's CityListAdapter (its CitySectionIndexer); a touch or drag on it moves the list to the
 * touched section's first row. The list draws it and hands it its touches.
 */
class IndexScroller(private val context: Context, private val listView: ListView) {

    private val density = context.resources.displayMetrics.density
    private val indexWidth = 20 * density
    private val indexMargin = 4 * density
    private val previewSize = 56 * density

    private val indexPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 12 * density }
    private val previewBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(160, 0, 0, 0) }
    private val previewTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = 32 * density }

    private var autoHide = false
    private var showPreview = true
    private var visible = true
    private var indexing = false
    private var currentSection = -1
    private var indexRect: RectF? = null

    fun getContext(): Context = context

    fun setAutoHide(autoHide: Boolean) {
        this.autoHide = autoHide
    }

    fun setShowPreview(showPreview: Boolean) {
        this.showPreview = showPreview
    }

    fun setIndexTextColor(color: Int) {
        indexPaint.color = color
    }

    fun setIndexTextSize(size: Int) {
        indexPaint.textSize = size.toFloat()
    }

    fun show() {
        visible = true
        listView.invalidate()
    }

    fun hide() {
        visible = false
        listView.invalidate()
    }

    fun onSizeChanged(w: Int, h: Int) {
        indexRect = RectF(w - indexMargin - indexWidth, indexMargin, w - indexMargin, h - indexMargin)
    }

    /** Whether a point lies on the index; a hidden (auto-hiding) index still takes touches there. */
    fun contains(x: Float, y: Float): Boolean = indexRect?.contains(x, y) == true

    /** The sections of the list's CityListAdapter, also when the list wraps it for header views. */
    private fun sectionIndexer(): SectionIndexer? {
        val adapter = listView.adapter.let { (it as? HeaderViewListAdapter)?.wrappedAdapter ?: it }
        return (adapter as? CityListAdapter)?.getSectionIndexer() ?: adapter as? SectionIndexer
    }

    private fun sections(): Array<out Any> = sectionIndexer()?.sections ?: emptyArray()

    fun draw(canvas: Canvas) {
        val rect = indexRect ?: return
        val sections = sections()
        if (!visible || sections.isEmpty()) return
        val cell = rect.height() / sections.size
        sections.forEachIndexed { i, label ->
            val text = label.toString()
            val x = rect.centerX() - indexPaint.measureText(text) / 2
            val y = rect.top + cell * i + (cell - indexPaint.ascent()) / 2
            canvas.drawText(text, x, y, indexPaint)
        }
        if (showPreview && indexing && currentSection in sections.indices) {
            val left = (listView.width - previewSize) / 2
            val top = (listView.height - previewSize) / 2
            canvas.drawRoundRect(RectF(left, top, left + previewSize, top + previewSize), 5 * density, 5 * density, previewBgPaint)
            val text = sections[currentSection].toString()
            canvas.drawText(
                text,
                left + (previewSize - previewTextPaint.measureText(text)) / 2,
                top + (previewSize - previewTextPaint.ascent()) / 2 - previewTextPaint.descent() / 2,
                previewTextPaint
            )
        }
    }

    /** The section under a y within the index, clamped to the first and last. */
    private fun sectionAt(y: Float): Int {
        val rect = indexRect ?: return -1
        val count = sections().size
        if (count == 0) return -1
        return ((y - rect.top) / (rect.height() / count)).toInt().coerceIn(0, count - 1)
    }

    private fun jumpTo(y: Float) {
        currentSection = sectionAt(y)
        val position = sectionIndexer()?.getPositionForSection(currentSection) ?: -1
        if (position >= 0) listView.setSelection(position)
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!contains(ev.x, ev.y)) return false
                indexing = true
                visible = true
                jumpTo(ev.y)
                listView.invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> if (indexing) {
                jumpTo(ev.y)
                listView.invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (indexing) {
                indexing = false
                currentSection = -1
                if (autoHide) hide() else listView.invalidate()
                return true
            }
        }
        return false
    }
}
