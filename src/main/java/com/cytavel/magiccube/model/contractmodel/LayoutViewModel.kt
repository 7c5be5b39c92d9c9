package com.cytavel.magiccube.model.contractmodel

/**
 * A container element and its flex layout: size, aspect ratio and clipping; a list container
 * repeats [childList] over [listData], naming each item and index by the scope prefixes.
 */
open class LayoutViewModel : BaseViewModel() {
    var engine: String? = null
    open var width: String? = null
    open var height: String? = null
    open var aspectRatio: String? = null
    open var clipChildren: Boolean? = null
    var enableImageRetry: Boolean? = null
    var jsLifecycle: Boolean? = null
    var listData: String? = null
    var itemKey: String? = null
    var itemType: String? = null
    var scopePrefixName: String? = null
    var scopeIndexPrefixName: String? = null
    var childList: MutableList<BaseViewModel> = arrayListOf()

    fun enableJSLifecycle(): Boolean = jsLifecycle == true
}
