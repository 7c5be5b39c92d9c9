package com.cytavel.expose

/**
 * Told once a watched view has been in sight long enough; duration is in seconds.
 */
interface OnExposeListener {
    fun onExpose(duration: Float)
}
