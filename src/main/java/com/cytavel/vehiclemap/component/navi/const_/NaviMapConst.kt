/*
 * Holds a single navigation constant, reachable without an instance.
 */
package com.cytavel.vehiclemap.component.navi.const_

class NaviMapConst {
    companion object {
        const val NAVI_REQUEST_CODE = 2001
    }

}
