/*
 * Page indicator drawn as a row of dot ImageViews. setViewPager stores the count and the two
 * background resources and draws the dots once. After that it redraws the whole row on every page
 * selection, marking the dot at the position modulo the count. The dot margin comes from the
 * BannerPointLayout styleable and defaults to 4.
 */
package com.cytavel.hitch.business.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.utils.DeviceUtil

class BannerPointLayout
@JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var pageCount = 0
    private var unselectRes = -1
    private var selectRes = -1
    private var pointMargin = 4f

    private fun drawPoint(curPageIndex: Int) {
        // Rebuilds every dot from scratch. With one page or none the row is hidden, although for a
        // count of one the loop still adds a dot.
        removeAllViews()
        if (pageCount <= 1) {
            makeGone()
        } else makeVisible()
        for (i in 0 until pageCount) {
            val imgPoint = ImageView(context)
            // Only the dot matching curPageIndex gets selectRes; every other dot gets unselectRes.
            imgPoint.setBackgroundResource(if (i == curPageIndex) selectRes else unselectRes)
            val layoutParam = LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT)
            layoutParam.leftMargin = DeviceUtil.a(imgPoint.context, pointMargin)
            layoutParam.rightMargin =DeviceUtil.a(imgPoint.context, pointMargin)
            imgPoint.layoutParams = layoutParam
            addView(imgPoint)
        }
    }

    fun setViewPager(viewPager: ViewPager, count: Int, unselectRes: Int, selectRes: Int) {
        this.pageCount = count
        this.unselectRes = unselectRes
        this.selectRes = selectRes
        drawPoint(viewPager.currentItem)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The pager can report huge positions. For example, position 7 with 3 pages
                // selects dot 1.
                drawPoint(position % this@BannerPointLayout.pageCount)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    init {
        orientation = HORIZONTAL
        val ty = context.obtainStyledAttributes(attrs, R.styleable.BannerPointLayout, defStyleAttr, 0)
        // Reads the first styleable attribute as a float. That value is passed through
        // DeviceUtil.a to set each dot's left and right margin.
        pointMargin = ty.getFloat(0, 4f)
        ty.recycle()
    }
}
