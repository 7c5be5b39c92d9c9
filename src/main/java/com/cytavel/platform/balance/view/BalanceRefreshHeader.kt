/*
 * Supplies a pull-to-refresh header whose only visible content is a progress bar from its inflated
 * layout, tinted to one fixed color at construction. Its callbacks add no behavior of their own:
 * two are empty and two hand straight back to the base class.
 */
package com.cytavel.platform.balance.view

import android.annotation.SuppressLint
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

@SuppressLint("RestrictedApi")
class BalanceRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : InternalAbstract(context, attrs, defStyleAttr), RefreshHeader {

    private var progressBar: ProgressBar? = null

    init {
        // Inflating with this view as the root attaches the layout's children directly, so the
        // progress bar can be found on the next line.
        LayoutInflater.from(context).inflate(R.layout.pb_view_refresh_header, this)
        progressBar = findViewById(R.id.progressBar)
        initProgressBarColor()
    }

    private fun initProgressBarColor() {
        // A single color applies to all states, so the spinner keeps this tint whatever state the
        // bar is in.
        val csl = ColorStateList.valueOf(context.resources.getColor(R.color.pb_color_0088ff))
        progressBar?.indeterminateTintList = csl
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    /**
     * Returns whatever the base implementation returns, so the finish timing is left to the base
     * class.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return super.onFinish(layout, success)
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }
}
