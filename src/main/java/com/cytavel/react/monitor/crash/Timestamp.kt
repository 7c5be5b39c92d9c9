/*
 * Holds a point in time as whole seconds plus nanoseconds, both zero by default.
 */
package com.cytavel.react.monitor.crash

data class Timestamp(
    val seconds: Long = 0,
    val nanos: Int = 0,
)
