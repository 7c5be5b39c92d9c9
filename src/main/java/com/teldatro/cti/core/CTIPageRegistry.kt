package com.teldatro.cti.core

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Adds a page to the CTI module's page list, for a page created before the module was initialised
 * (the module's lifecycle callbacks add every page created later). A page already listed is kept once.
 */
object CTIPageRegistry {
    fun register(page: Activity) {
        val pageList = CTIModule.allActivitiesHashMap.getOrPut(page.javaClass.name) { mutableListOf() }
        synchronized(pageList) {
            if (pageList.none { it.get() == page }) {
                pageList.add(WeakReference(page))
            }
        }
    }
}
