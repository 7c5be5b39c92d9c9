/*
 * Callbacks that report an interstitial load: its start, a failure with a code and an optional
 * message, or success with the loaded IWKInsert.
 */
package com.cytavel.magiccube.loader.insert

/**
 * 插屏广告数据回调接口
 */
interface IWKInsertLoaderListener {

    fun onLoadStart()

    /**
     * 数据加载失败
     */
    fun onLoadFailed(code: Int, message: String?)

    /**
     * 数据加载成功的回调
     *
     * @param wkInsert [IWKInsert] 加载的广告数据
     */
    fun onLoadSuccess(wkInsert: IWKInsert)

    /**
     * All three methods do nothing, so subclasses override only the callbacks they need.
     */
    open class WKInsertLoaderListenerWrapper : IWKInsertLoaderListener {
        override fun onLoadStart() = Unit

        override fun onLoadFailed(code: Int, message: String?) = Unit

        override fun onLoadSuccess(wkInsert: IWKInsert) = Unit
    }
}
