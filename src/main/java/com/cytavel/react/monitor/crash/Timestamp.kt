package com.cytavel.react.monitor.crash

internal data class Timestamp(
    val seconds: Long = 0,
    val nanos: Int = 0,
)
