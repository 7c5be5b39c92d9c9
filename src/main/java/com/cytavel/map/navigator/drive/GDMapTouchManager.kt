/*
 * Relays map touches to plain callbacks: one listener on the wrapped AMap runs every down-listener
 * on ACTION_DOWN and every up-listener on ACTION_UP, and does nothing for other actions. The
 * listener is attached when the object is built and detached in destroy. Destroy also drops both
 * lists, so adds and removes after it do nothing.
 */
package com.cytavel.map.navigator.drive

import android.view.MotionEvent
import com.amap.api.maps.AMap

class GDMapTouchManager constructor(aMap: AMap) {

    private val map: AMap = aMap
    private var downListeners: MutableList<() -> Unit>? = mutableListOf()
    private var upListeners: MutableList<() -> Unit>? = mutableListOf()

    // Dispatches touch-down and touch-up events to the registered listeners
    private val mapTouchListener : AMap.OnMapTouchListener by lazy { AMap.OnMapTouchListener { event ->
        if(event.action == MotionEvent.ACTION_DOWN) {
            downListeners?.forEach {
                it()
            }
        } else if(event.action == MotionEvent.ACTION_UP) {
            upListeners?.forEach {
                it()
            }
        }
    }}

    init {
        map.addOnMapTouchListener(mapTouchListener)
    }

    fun getMap(): AMap {
        return map
    }

    fun addDownListener(listener : () -> Unit) {
        downListeners?.add(listener)
    }

    fun destroy() {
        downListeners?.clear()
        downListeners = null

        upListeners?.clear()
        upListeners = null

        map.removeOnMapTouchListener(mapTouchListener)
    }

    fun addUpListener(listener: () -> Unit) {
        upListeners?.add(listener)
    }

    /**
     * Removal matches by the list's equality check, so pass the same function object that was
     * added.
     */
    fun removeDownListener(listener: () -> Unit) {
        try {
            downListeners?.let {
                if (it.contains(listener))
                    it.remove(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeUpListener(listener: () -> Unit) {
        try {
            upListeners?.let {
                if (it.contains(listener))
                    it.remove(listener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
