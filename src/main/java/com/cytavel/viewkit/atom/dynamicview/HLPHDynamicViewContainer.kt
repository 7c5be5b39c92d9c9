package com.cytavel.viewkit.atom.dynamicview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.router.HelloRouter

/**
 * Shows one dynamic view, made by the HLPHDynamicViewInterface router service registered under the
 * state's view type, and passes the view's success, failure and actions to its callback.
 */
class HLPHDynamicViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface NewDSLContainerCallback {
        fun success(viewType: Int)

        fun failed(viewType: Int, errorCode: Int, errorMsg: String)

        fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?)
    }

    private var callback: NewDSLContainerCallback? = null
    private var state: CommonLayoutState? = null
    private var dynamicView: HLPHDynamicViewInterface? = null
    private var hiddenByError = false

    fun setCallback(callback: NewDSLContainerCallback?) {
        this.callback = callback
    }

    /** For a host that only acts when a view has loaded; failures and view actions are ignored. */
    fun setCallback(onSuccess: () -> Unit) = setCallback(object : NewDSLContainerCallback {
        override fun success(viewType: Int) = onSuccess()

        override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
        }

        override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
        }
    })

    /**
     * Loads the state, in the given scope or else the lifecycle scope of the context. A REFRESH
     * state of the type already shown refreshes that view; anything else builds a new one.
     */
    @JvmOverloads
    fun load(state: CommonLayoutState, coroutine: LifecycleCoroutineScope? = null) {
        this.state = state
        val scope = coroutine ?: (context as? LifecycleOwner)?.lifecycleScope
        if (scope == null) {
            handlerFailed(state.viewType, -1, "HLPHDynamicViewContainer context has no lifecycle")
            return
        }
        val current = dynamicView
        if (state.loadStrategy == LoadStrategy.REFRESH.value && current != null &&
            current.getType() == state.viewType
        ) {
            current.refresh(context, this, state.data, scope)
            return
        }
        val view = HelloRouter.getService(HLPHDynamicViewInterface::class.java, state.viewType.toString())
        if (view == null) {
            handlerFailed(state.viewType, -1, "no dynamic view for type ${state.viewType}")
            return
        }
        dynamicView = view
        state.interceptor?.let { view.setInterceptor(it) }
        removeAllViews()
        view.getView(context, this, state.data, scope)?.let { addView(it) }
    }

    fun callCustomMethod(methodName: String, params: List<Any?>?) {
        @Suppress("UNCHECKED_CAST")
        dynamicView?.callCustomMethod(methodName, params as List<Any>?)
    }

    fun handlerSuccess(viewType: Int) {
        if (hiddenByError) {
            hiddenByError = false
            visibility = VISIBLE
        }
        callback?.success(viewType)
    }

    /** With ErrorStrategy.HIDE the container hides itself before the callback hears of it. */
    fun handlerFailed(viewType: Int, errorCode: Int, errorMsg: String) {
        if (state?.errorStrategy == ErrorStrategy.HIDE.value) {
            visibility = GONE
            hiddenByError = true
        }
        callback?.failed(viewType, errorCode, errorMsg)
    }

    fun handlerAction(actionName: String, viewType: Int, actionData: HashMap<String, out Any?>? = null) {
        @Suppress("UNCHECKED_CAST")
        callback?.action(actionName, viewType, actionData as HashMap<String, Any>?)
    }
}
