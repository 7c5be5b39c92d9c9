/*
 * Time value split into whole seconds and nanoseconds, both defaulting to zero.
 */
package com.cytavel.apm.matrix.bean

data class Timestamp(
    val seconds: Long = 0,
    val nanos: Int = 0
)
