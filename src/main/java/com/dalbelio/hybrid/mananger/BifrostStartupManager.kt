package com.dalbelio.hybrid.mananger

/** Records that the app's current start went through the H5 container. */
object BifrostStartupManager {
    @Volatile
    var isH5ContainerStart: Boolean = false
        private set

    @JvmStatic
    fun setH5ContainerStart() {
        isH5ContainerStart = true
    }
}
