/*
 * A pull-to-refresh header for SmartRefreshLayout that shows only an indeterminate ProgressBar
 * tinted with one color resource. The initialization and state callbacks are left empty, while
 * finishing and moving defer to the base class.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.cytavel.hellobikeatlas.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.internal.InternalAbstract

class MineRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    var progressBar: ProgressBar? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.user_me_v2_refresh_header, this)
        progressBar = findViewById(R.id.progressBar)
        initProgressBarColor()
    }

    /**
     * Called from init after the layout is inflated, since progressBar must be found first; with
     * no progressBar it does nothing.
     */
    fun initProgressBarColor() {
        val colorStateList = ColorStateList.valueOf(context.resources.getColor(R.color.user_color_008bff))
        progressBar?.indeterminateTintList = colorStateList
    }

    /**
     * These empty overrides do not call the base class, so initialization and state changes have
     * no effect on this header.
     */
    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    /**
     * Returns whatever the base class returns, unchanged.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }
}
