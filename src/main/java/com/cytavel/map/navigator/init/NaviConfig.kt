/*
 * Carries optional logging and network-info hooks, both null until assigned.
 */
package com.cytavel.map.navigator.init

class NaviConfig {
    var ubtLogManager: UbtLogManager? = null
    var netInfo: INaviNetInfo? = null
}
