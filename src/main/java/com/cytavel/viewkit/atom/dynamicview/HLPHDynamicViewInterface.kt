package com.cytavel.viewkit.atom.dynamicview

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope

/**
 * A view kind that HLPHDynamicViewContainer shows. Implementations are router services of this
 * interface, keyed by their AdViewType value; they report back through the container's handler
 * methods.
 */
interface HLPHDynamicViewInterface {

    fun getType(): Int

    fun getView(
        context: Context,
        container: HLPHDynamicViewContainer,
        data: HashMap<String, Any>?,
        coroutine: LifecycleCoroutineScope
    ): View?

    fun refresh(
        context: Context,
        container: HLPHDynamicViewContainer,
        data: HashMap<String, Any>?,
        coroutine: LifecycleCoroutineScope
    ) {
    }

    fun setInterceptor(interceptor: DynamicViewContainerCommonGetInterceptor) {
    }

    fun callCustomMethod(methodName: String, params: List<Any>?)
}
