/*
 * Bridges a native MagicBoxLayout into React Native as the "MagicBoxView" component: setting the
 * metaData prop starts a URL load on the view. The listeners passed with that load turn the view's
 * callbacks into direct JS events through onReceiveNativeEvent. Each event goes to the React
 * context that owns the view and is tagged with the view's id, so only that component instance
 * receives it.
 */
package com.cytavel.rn.middle.ui

import android.widget.Toast
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.rn.middle.common.JsonConverterUtils

class MagicCubeViewManager : SimpleViewManager<MagicBoxLayout>() {

    override fun createViewInstance(reactContext: ThemedReactContext): MagicBoxLayout {
        return MagicBoxLayout(reactContext)
    }

    /**
     * Each event name is also its JS registration name, so the JS side subscribes to onJsEvent,
     * onLoadSuccess and onLoadError as props of the component.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return mapOf(JS_EVENT_CALL_JS to MapBuilder.of("registrationName", JS_EVENT_CALL_JS),
            JS_EVENT_LOAD_SUCCESS to MapBuilder.of("registrationName", JS_EVENT_LOAD_SUCCESS),
            JS_EVENT_LOAD_ERROR to MapBuilder.of("registrationName", JS_EVENT_LOAD_ERROR))
    }

    override fun getName(): String {
        // This string is the component name the JS side must use with requireNativeComponent.
        return "MagicBoxView"
    }

    @ReactProp(name = "metaData")
    fun loadByUrl(view: MagicBoxLayout, data: ReadableMap?) {
        // Nothing loads without metaData, its "url" or its "params" key; the view keeps whatever it showed before.
        data ?: return
        if (!data.hasKey("url") || !data.hasKey("params")) return
        val url = data.getString("url") ?: return
        // The params map is converted into a Kotlin map before it is handed to the load call.
        val para = JsonConverterUtils.instance.toMap(data.getMap("params"))
        Logger.d("DSLViewManager", para.toString())
        // Payloads the cube sends to native are passed on unchanged to JS as onJsEvent, tagged
        // with this view's id.
        val eventCallback = IOnCubeCallNativeListener { params ->
            onReceiveNativeEvent(JS_EVENT_CALL_JS, UIManagerHelper.getReactContext(view), params, view.id)
        }
        view.loadByUrl(url,
            para,
            MagicInfo.Builder().setOnCallNativeListener(eventCallback).build(),
            object : OnLoadStateListener {
                // On failure, a toast is shown if the view still has a context, and JS then gets
                // onLoadError with the code and message; the message may be null in the payload
                // even though the toast falls back to a default text.
                override fun onLoadFailed(code: Int, msg: String?) {
                    view.context?.let {
                        Toast.makeText(it, msg ?: "加载失败", Toast.LENGTH_SHORT).show()
                    }
                    onReceiveNativeEvent(JS_EVENT_LOAD_ERROR, UIManagerHelper.getReactContext(view), mapOf("code" to code, "msg" to msg), view.id)
                }

                override fun onLoadSuccess() {
                    view.context?.let {
                        Toast.makeText(it, "加载成功", Toast.LENGTH_SHORT).show()
                    }
                    // Success carries an empty payload, so JS only learns that the load finished.
                    onReceiveNativeEvent(JS_EVENT_LOAD_SUCCESS, UIManagerHelper.getReactContext(view), emptyMap(), view.id)
                }

            },
            null)
    }

    fun onReceiveNativeEvent(eventName: String, reactContext: ReactContext, para: Map<String, Any?>?, id: Int) {
        // The map is converted to a JS-writable map before it is emitted; RCTEventEmitter delivers
        // it to the component whose tag matches id.
        val data = JsonConverterUtils.instance.objToJSMap(para)
        reactContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(id, eventName, data)
    }

    companion object {
        const val JS_EVENT_CALL_JS = "onJsEvent" //cube数据发送组件

        const val JS_EVENT_LOAD_SUCCESS = "onLoadSuccess"  //加载成功

        const val JS_EVENT_LOAD_ERROR = "onLoadError"     //加载失败
    }
}
