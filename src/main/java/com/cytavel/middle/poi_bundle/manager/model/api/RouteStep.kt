/*
 * Holds a step's distance and its travel time in seconds, both zero by default.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RouteStep (
        //路口实际距离
        var distance: Int = 0,
        //通行时间（秒）
        var duration: Int = 0
)
