/*
 * Supplies network information as one string; implementers choose its content.
 */
package com.cytavel.map.navigator.init

interface INaviNetInfo {
    fun getNetInfo(): String
}
