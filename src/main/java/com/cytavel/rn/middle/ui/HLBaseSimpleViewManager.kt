/*
 * Base for view managers whose real view is wrapped in an AutoRefreshUIView. Subclasses build the
 * inner view, which fills the wrapper at index 0, and read it back with getInnerView. Event names
 * returned by getJsEvents are exported as direct events, and sendNativeEvent delivers them to JS
 * for a given view id.
 */
package com.cytavel.rn.middle.ui

import android.view.View
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

abstract class HLBaseSimpleViewManager<V : View> : SimpleViewManager<AutoRefreshUIView>() {

    protected abstract fun createInnerView(context: ThemedReactContext): V

    override fun createViewInstance(reactContext: ThemedReactContext): AutoRefreshUIView {
        return AutoRefreshUIView(context = reactContext).apply {
            // -1 is MATCH_PARENT for both width and height, so the inner view fills the wrapper.
            addView(createInnerView(reactContext),-1,-1)
        }
    }

    protected open fun getJsEvents(): List<String>? {
        return listOf()
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        // A null list exports no events. Each name is registered with itself as registrationName,
        // so a JS prop with the same name receives it.
        getJsEvents()?.forEach {
            map[it] = MapBuilder.of(
                "registrationName", it
            )
        }
        return map
    }

    protected inline fun <reified T : View> AutoRefreshUIView.getInnerView(): T? {
        return getChildAt(0) as? T
    }

    @ReactMethod
    fun addListener(eventName: String) {
        // 不要删
    }

    @ReactMethod
    fun removeListeners(count: Int) {
        // 不要删
    }
    
    protected open fun sendNativeEvent(reactContext: ReactContext, id: Int, eventName: String, payload: WritableMap) {
        reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(
            id, eventName, payload
        )
    }
}
