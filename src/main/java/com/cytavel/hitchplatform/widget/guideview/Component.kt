package com.cytavel.hitchplatform.widget.guideview

import android.view.LayoutInflater
import android.view.View

/**
 * 引导层上的说明视图：相对高亮目标的一边（anchor）放置，并按 fitPosition 对齐，偏移单位为 dp。
 */
interface Component {
    companion object {
        const val ANCHOR_LEFT = 1
        const val ANCHOR_TOP = 2
        const val ANCHOR_RIGHT = 3
        const val ANCHOR_BOTTOM = 4
        const val ANCHOR_OVER = 5

        const val FIT_CENTER = 16
        const val FIT_START = 32
        const val FIT_END = 48
    }

    fun getView(inflater: LayoutInflater?): View?

    fun getAnchor(): Int

    fun getFitPosition(): Int

    fun getXOffset(): Int

    fun getYOffset(): Int
}
