package com.cytavel.magiccube.widget

/**
 * Told when a bordered view is pressed or released, so its pressed-state style can be applied.
 */
interface IPressedStateChangedListener {

    fun onPressedChanged(pressed: Boolean)
}
