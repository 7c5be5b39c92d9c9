package com.cytavel.imageloader.constant

/**
 * Settings of an image request.
 */
object Config {
    /** How the image fills its view: cropped to it, fitted inside it, or cropped to a circle. */
    enum class SCALE {
        CENTER_CROP,
        FIT_CENTER,
        CIRCLE_CORP
    }
}
