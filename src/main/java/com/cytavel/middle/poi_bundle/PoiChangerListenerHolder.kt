/*
 * Keeps a single, process-wide last-in-first-out stack of PoiModuleConfig objects. peek and pop
 * return null instead of throwing when the stack is empty.
 */
package com.cytavel.middle.poi_bundle

import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import java.util.Stack

object PoiChangerListenerHolder {
    private val configStack = Stack<PoiModuleConfig>()

    fun peekConfig(): PoiModuleConfig? {
        return if (configStack.isEmpty()) null else configStack.peek()
    }

    fun pushConfig(listener: PoiModuleConfig) {
        configStack.push(listener)
    }

    fun popConfig(): PoiModuleConfig? {
        return if (configStack.isEmpty()) null else configStack.pop()
    }
}
