/*
 * When isMapReady is true, runs the loaded callbacks before the pending ones; when it is false, it
 * returns Unit without running any.
 */
package com.cytavel.hlphrn.ui.driverjourney

/**
 * 地图就绪时依次执行回调
 */
private class RefreshNotifier5(private val view: DriverJourneyMapView) : () -> Unit {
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
