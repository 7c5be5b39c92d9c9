/*
 * Shares one compile-time constant, a fragment tag string, with other code.
 */
package com.alnovel.business.scheme

class DriverAuthSchemeConfig {
    companion object{
        const val FRAGMENT_TAG = "driver_auth_fragment_main"
    }
}
