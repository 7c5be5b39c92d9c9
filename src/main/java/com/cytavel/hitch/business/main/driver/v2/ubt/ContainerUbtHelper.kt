package com.cytavel.hitch.business.main.driver.v2.ubt

/**
 * The pageVersion the driver home (V2 container) reports: "2", and "3" on its common-route tab.
 */
object ContainerUbtHelper {

    private const val ROUTE_TAB_INDEX = 3

    fun getPageVersion(selectedIndex: Int): String = if (selectedIndex == ROUTE_TAB_INDEX) "3" else "2"
}
