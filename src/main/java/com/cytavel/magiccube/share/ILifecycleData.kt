package com.cytavel.magiccube.share

/**负责关闭页面时释放数据及垃圾*/
interface ILifecycleData {

    /***当前页面可见性发生变化*/
    fun onVisibilityChanged(visible: Boolean)

    /***获取焦点或失去焦点*/
    fun onFocusChanged(hasFocus: Boolean)

    /**释放所有缓存*/
    fun releaseAll()
}
