/*
 * A rendered promo. getView exposes its Android view, and setLoadListener registers the listener
 * for loaded, failed and data events; in the DSL implementation it also starts the load.
 */
package com.cytavel.promo.core.medias

import android.view.View

interface IMedia {

    /**
     * 获取视图
     */
    fun getView(): View


    interface IOnMediaLoadListener {

        /**
         * 加载成功
         */
        fun onLoaded()

        /**
         * 加载失败
         */
        fun onFailed(code: Int, msg: String)

        /**
         * 数据
         */
        fun onData(data: Any?)
    }

    /**
     * 设置加载监听
     */
    fun setLoadListener(listener: IOnMediaLoadListener)
}
