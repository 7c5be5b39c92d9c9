/*
 * Lists the moments when initialization can be triggered, each with a fixed integer.
 */
package com.cytavel.bifrost.uc

enum class UCInitTime(val code: Int) {
    LOCAL_INIT(0),
    PRELOAD_NET(1),
    PRELOAD_OFF_START(2),
    PRELOAD_AI(3),
    MINI_APP_OPEN(4)
}
