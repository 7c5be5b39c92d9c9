/*
 * An ArrayList of HitchRoute whose overrides all just call ArrayList, so it behaves like a plain
 * list under its own type name.
 */
package com.cytavel.hitch.business.model.model.entity

import java.util.ArrayList

class HitchRouteList : ArrayList<HitchRoute>() {

    /**
     * Lookups and remove(element) match entries by HitchRoute equality.
     */
    override fun contains(element: HitchRoute): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: HitchRoute): Int {

        return super.indexOf(element)
    }

    override val size: Int
        get() = super.size

    override fun lastIndexOf(element: HitchRoute): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: HitchRoute): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): HitchRoute {
        return super.removeAt(index)
    }


}
