package com.cytavel.magiccube.v2.customer

import android.content.Context

/**
 * WK 全局自定义组件
 */
interface IWKGlobalComponentService<View> {

    /**
     * 创建组件对应的 View
     */
    fun createView(context: Context): View

    /**
     * 渲染自定义组件
     *
     * data 组件数据
     * scopeData 作用域数据
     * scopeIndex 作用域索引
     */
    fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
    }

    /**
     * 组件 attach 到窗口时的回调
     */
    fun onAttachedToWindow() {
    }

    /**
     * 组件释放时的回调
     */
    fun release() {
    }

    /**
     * 组件从窗口 detach 时的回调
     */
    fun onDetachedFromWindow() {
    }

    /**
     * 组件可见性变化时回调
     */
    fun onVisibilityChanged(hasVisible: Boolean) {
    }

}
