/*
 * Lookup from integer icon-type codes to Chinese maneuver labels. Codes 21 to 24 and 25 to 28
 * share the same four roundabout labels.
 */
package com.cytavel.map.navigator.model

object IconTypeActionMap {
    private val textActionMap = mutableMapOf<Int, String>().apply {
        put(9, "直行")
        put(2, "左转")
        put(6, "向左后方直行")
        put(4, "向左前方直行")
        put(8, "左转掉头")
        put(3, "右转")
        put(7, "向右后方直行")
        put(5, "向右前方直行")
        put(19, "右转掉头")

        put(27, "绕环岛直行")
        put(25, "绕环岛左转")
        put(26, "绕环岛右转")
        put(28, "绕环岛掉头")


        put(23, "绕环岛直行")
        put(21, "绕环岛左转")
        put(22, "绕环岛右转")
        put(24, "绕环岛掉头")
        put(23, "绕环岛直行")
    }

    /**
     * Returns null for any unmapped code; RoadAction turns that into an empty string.
     */
    fun getActionByType(iconType: Int) = textActionMap[iconType]
}
