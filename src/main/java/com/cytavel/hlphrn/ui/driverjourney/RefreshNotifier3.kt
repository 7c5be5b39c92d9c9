/*
 * Once the map is ready, runs every loaded callback and then every pending callback, in that
 * order; otherwise it does nothing.
 */
package com.cytavel.hlphrn.ui.driverjourney

/**
 * 地图就绪时依次执行回调
 */
private class RefreshNotifier3(private val view: DriverJourneyMapView) : () -> Unit {
    override fun invoke() =
        with(view) {
            if (isMapReady) {
                loadedCallbacks.forEach {
                    it.run()
                }
                pendingCallbacks.forEach {
                    it.run()
                }
            }
            Unit
        }
}
