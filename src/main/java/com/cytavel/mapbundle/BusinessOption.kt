/*
 * Mutable holder of a type string and a cycle length that defaults to 10000.
 */
package com.cytavel.mapbundle

class BusinessOption(
    var type: String = "",

    /**
     * 周期 默认：10s
     */
    var cycle: Long = 10000L
)
