/*
 * Int constants for how a float window docks to an edge, plus a runtime-retained annotation that
 * marks fields, parameters and functions holding them.
 */
package com.cytavel.vehicle.ui.floatwindow

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

class SlideDirection {
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class Direction

    companion object {
        // 靠边方式
        const val DEFAULT = 0
        const val LEFT = 1
        const val RIGHT = 2
        const val NONE = 3
    }
}
