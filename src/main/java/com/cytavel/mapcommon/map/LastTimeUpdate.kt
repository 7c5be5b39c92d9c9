/*
 * Stamps the fragment's lastTime with the current wall-clock time in milliseconds.
 */
package com.cytavel.mapcommon.map

fun PlatformMapFragment.updateLastTime() {
    lastTime = System.currentTimeMillis()
}
