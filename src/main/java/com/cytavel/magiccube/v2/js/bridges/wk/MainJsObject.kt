/*
 * Thin wrapper around the script's main object that exposes its context, its released state and
 * its data property read as a map.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.quickjs.JSContext
import java.util.HashMap

class MainJsObject(private val main: WKJSObject) {
    fun getMain(): WKJSObject {
        return main
    }

    fun getContext(): JSContext {
        return main.getJSContext()
    }

    fun isReleased(): Boolean {
        return main.isReleased()
    }

    fun getData(): HashMap<String, Any>? {
        return main.getMap("data")
    }
}
