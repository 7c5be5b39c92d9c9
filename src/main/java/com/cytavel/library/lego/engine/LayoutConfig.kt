package com.cytavel.library.lego.engine

import com.cytavel.library.lego.support.expose.ValidExposeStrategy

/** The page's layout settings: span count, the extras handed to the cards and the expose strategy. */
class LayoutConfig {

    /** How the page list lays its cards out. */
    enum class LayoutEngine {
        LINEAR
    }

    private var spanCount = 1
    private var extraParams: HashMap<String, Any?> = HashMap()
    private var exposeStrategy = ValidExposeStrategy()

    fun setSpanCount(spanCount: Int) {
        this.spanCount = spanCount
    }

    fun getSpanCount() = spanCount

    fun setExtraParams(extraParams: HashMap<String, Any?>) {
        this.extraParams = extraParams
    }

    fun getExtra(key: String): Any? = extraParams[key]

    fun setExposeStrategy(exposeStrategy: ValidExposeStrategy) {
        this.exposeStrategy = exposeStrategy
    }

    fun getExposeStrategy() = exposeStrategy

    fun getLayoutEngine() = LayoutEngine.LINEAR
}
