/*
 * Runnable that passes the current stat LiveData value to zoomLevel's onChanged.
 */
package com.cytavel.mapcommon.map

class NotifyStatRunnable(private val fragment: PlatformMapFragment) : Runnable {
    override fun run() {
        fragment.zoomLevel?.onChanged(fragment.getRecommendSpotManager()?.statLiveData?.value)
    }
}
