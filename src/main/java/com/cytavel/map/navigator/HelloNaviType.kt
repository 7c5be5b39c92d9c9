/*
 * Lists the three navigation kinds that pick protocol type and page.
 */
package com.cytavel.map.navigator

enum class HelloNaviType {
    DRIVER, RIDE, WALK
}
