/*
 * Holds the map refresh interval constant: 1000 * 60 * 5 = 300,000 milliseconds, which is five
 * minutes.
 */
package com.cytavel.vehiclemap.config

internal object MapConfig {

    const val refreshIntervalMillis = 1000 * 60 * 5L
}
