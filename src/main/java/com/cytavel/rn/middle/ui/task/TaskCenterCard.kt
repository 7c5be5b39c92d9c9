/*
 * Exposes a task center widget to React Native as a native component. When JS sets metaData,
 * refreshData reads three keys and asks the inner TaskCenterView to load. The load listener then
 * reports the outcome back to JS as an onLoadSuccess or onLoadFailed event.
 */
package com.cytavel.rn.middle.ui.task

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.annotations.ReactProp
import com.cytavel.rn.middle.ui.AutoRefreshUIView
import com.cytavel.rn.middle.ui.HLBaseSimpleViewManager
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView

class TaskCenterCard : HLBaseSimpleViewManager<TaskCenterView>() {
    companion object {
        const val JS_EVENT_LOAD_SUCCESS = "onLoadSuccess"
        const val JS_EVENT_LOAD_FAILED = "onLoadFailed"
    }

    override fun createInnerView(context: ThemedReactContext): TaskCenterView {
        return TaskCenterView(context)
    }

    /**
     * JS uses this name to look up the native component.
     */
    override fun getName(): String {
        return "TaskCenterView"
    }

    /**
     * These are the only two names passed to sendNativeEvent below.
     */
    override fun getJsEvents(): MutableList<String>? {
        return mutableListOf(JS_EVENT_LOAD_SUCCESS, JS_EVENT_LOAD_FAILED)
    }

    /**
     * Runs each time JS sets metaData. The task view must be the wrapper's first child; if it is
     * missing or of another type, loading is skipped and no event is sent.
     */
    @ReactProp(name = "metaData")
    fun refreshData(autoRe: AutoRefreshUIView, data: ReadableMap?) {
        (autoRe.getChildAt(0) as? TaskCenterView)?.apply {
            // These returns exit refreshData itself, so a null map or a missing pageId, scene or
            // subScene key means no load and no event.
            val pageId = data?.getString("pageId") ?: return
            val sceneName = data?.getString("scene") ?: return
            val subSceneName = data?.getString("subScene") ?: return
            load(
                TaskParams.Builder()
                    .pageId(pageId)
                    .sceneName(sceneName)
                    .subSceneName(subSceneName)
                    .build(),
                object : IOnContainerListener {
                    override fun onLoadSuccess() {
                        // The event is sent with the task view's context and the wrapper's id (its
                        // React tag), so JS gets it on the component that set metaData.
                        sendNativeEvent(
                            UIManagerHelper.getReactContext(this@apply),
                            autoRe.id,
                            JS_EVENT_LOAD_SUCCESS,
                            Arguments.createMap()
                        )
                    }

                    // JS gets the failure code and message; the message stays null if the loader
                    // supplies none.
                    override fun onLoadFailed(code: Int, message: String?) {
                        val eventArguments = Arguments.createMap().apply {
                            putString("message", message)
                            putInt("code", code)
                        }
                        sendNativeEvent(
                            UIManagerHelper.getReactContext(this@apply),
                            autoRe.id,
                            JS_EVENT_LOAD_FAILED,
                            eventArguments
                        )
                    }

                })
        }
    }
}
