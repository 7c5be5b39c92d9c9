/*
 * Keeps one GlobalFloatWindow per tag, in insertion order. addView creates the window the first
 * time a tag is seen, and the other calls find it by tag to show, hide, query or remove it. Calls
 * with an unknown tag do nothing, and a visibility query for one returns GONE.
 */
package com.cytavel.vehicle.ui.floatwindow

import android.content.Context
import android.util.Log
import android.view.View
import com.cytavel.vehicle.ui.floatwindow.global.GlobalFloatWindow

object VehicleFloatManager {
    private const val TAG = "VehicleFloatManager"
    private val floatLayouts = LinkedHashMap<String, GlobalFloatWindow>()

    fun addView(view: View, config: VehicleFloatConfig) {
        val floatTag = config.floatTag
        Log.e("devlog", " --- $floatTag")
        // A second addView with a tag that is already present is ignored, even with a different
        // view or config, so the old float must be removed first to replace it.
        if (!floatLayouts.containsKey(floatTag)) {
            val checkWallow = GlobalFloatWindow(view.context)
            checkWallow.createView(view, config)
            floatTag.let { floatLayouts.put(it, checkWallow) }
        }
    }

    fun removeFloat(tag: String = VehicleFloatConfig.DEFAULT_TAG) {
        // Removes the window before dropping its entry, and a missing tag is a no-op.
        floatLayouts[tag]?.remove()
        floatLayouts.remove(tag)
    }

    fun removeAllFloats() {
        // Removes every window, like removeFloat, then forgets the entries.
        floatLayouts.values.toList().forEach { it.remove() }
        floatLayouts.clear()
    }

    fun hideFloat(tag: String = VehicleFloatConfig.DEFAULT_TAG) {
        floatLayouts[tag]?.visibility = View.GONE
    }

    fun showFloat(tag: String = VehicleFloatConfig.DEFAULT_TAG) {
        floatLayouts[tag]?.visibility = View.VISIBLE
    }

    /**
     * True when any tag is registered, including hidden floats.
     */
    fun hasFloat(): Boolean {
        return floatLayouts.isNotEmpty()
    }

    fun isAdded(tag: String = VehicleFloatConfig.DEFAULT_TAG): Boolean {
        return floatLayouts.containsKey(tag)
    }

    fun getFloatViewVisibility(tag: String = VehicleFloatConfig.DEFAULT_TAG): Int {
        return floatLayouts[tag]?.visibility ?: View.GONE
    }

}
