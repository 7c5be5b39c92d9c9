package com.cytavel.expose

/**
 * A layout whose exposure is watched: the scroll listener tells it when it comes into or leaves
 * sight, and it reports to the listener that is set on it.
 */
interface ExposeViewAdapter {
    fun onVisibleChange(visible: Boolean)

    fun setExposeListener(listener: OnExposeListener)

    fun setExposeListener(listener: (Float) -> Unit)
}
