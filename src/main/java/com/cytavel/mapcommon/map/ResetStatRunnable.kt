/*
 * Sets the current stat's status to 5 and sends it to zoomLevel.onChanged; with no stat, onChanged
 * receives null.
 */
package com.cytavel.mapcommon.map

class ResetStatRunnable(private val fragment: PlatformMapFragment) : Runnable {
    override fun run() {
        fragment.getRecommendSpotManager()?.statLiveData?.value?.status = 5
        fragment.zoomLevel?.onChanged(fragment.getRecommendSpotManager()?.statLiveData?.value)
    }
}
