/*
 * Stores the current wall-clock time in milliseconds in totalPausedTime.
 */
package com.cytavel.hlph.map.poi.qjgz

private fun PlatformMapFragment.recordTotalPausedTime() {
    totalPausedTime = System.currentTimeMillis()
}
