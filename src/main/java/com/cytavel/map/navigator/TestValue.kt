/*
 * Holds a single global mutable flag, enabled, which starts false.
 */
package com.cytavel.map.navigator

object TestValue {
    var enabled = false
}
