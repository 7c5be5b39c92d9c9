/*
 * Keeps one shared NaviConfig for this module, starting as an empty default.
 */
package com.cytavel.map.navigator.init

internal object InitDataHolder {
    var config: NaviConfig = NaviConfig()
}
