package com.cytavel.viewkit.atom.dynamicview

/**
 * What a HLPHDynamicViewContainer is to load: the view type (an AdViewType value), the
 * ErrorStrategy and LoadStrategy values, an optional interceptor handed to the view, and the
 * view's data.
 */
data class CommonLayoutState(
    val viewType: Int = AdViewType.DSlView.value,
    val errorStrategy: Int = ErrorStrategy.NONE.value,
    val loadStrategy: Int = LoadStrategy.RELOAD.value,
    val interceptor: DynamicViewContainerCommonGetInterceptor? = null,
    val data: HashMap<String, Any>? = null
)
