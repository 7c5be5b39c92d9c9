/*
 * Turns a trip holder and optional main and second waypoint holders into an ordered list of
 * segments, then draws each segment that has a nonzero color. When all three holders exist,
 * calculatePathOfSixPoint picks one of six visiting orders, and the callback gets that result
 * before any drawing starts. With only the trip and main holders, the trip is split around the
 * main leg. Otherwise, a single holder is drawn as is.
 */
package com.cytavel.hitch.business.base.view

import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.CalculateCallback
import com.cytavel.hitch.business.base.view.HitchMapDrawDelegate.RouteHolder

/**
 * 绘制起点-偏移点-主点-备用点-终点 路径
 */
internal suspend fun HitchMapDrawDelegate.drawRoutes(
    route:RouteHolder?,
    mainWayRoute:RouteHolder?,
    secondWayRoute:RouteHolder?,
    callback: CalculateCallback?
) {
    // The six-order branch needs all three holders. Missing either the second or both waypoint
    // holders falls through to the simpler branches below.
    val routes = if (route != null && mainWayRoute != null && secondWayRoute != null) {
        val mainStart = mainWayRoute.start
        val mainEnd = mainWayRoute.end
        val secondStart = secondWayRoute.start
        val secondEnd = secondWayRoute.end

        val result = calculatePathOfSixPoint(
            route.start, route.end, mainStart, mainEnd, secondStart, secondEnd)

        // The chosen order is reported with a null second argument. Any result outside 1 to 6
        // makes routes null, so nothing is drawn.
        callback?.onCalculateComplete(result, null)

        //method1: 起-主起-主-主终-备起-备-备终-终
        //method2: 起-主起-备起-主-主终-备-备终-终
        //method3: 起-主起-备起-备-备终-主-主终-终
        //method4: 起-备起-备-备终-主起-主-主终-终
        //method5: 起-备起-主起-备终-主终-终
        //method6: 起-备起-主起-主终-备终-终

        when (result) {
            // Each new segment gets empty POI ids, and the holder passed last is the one the
            // segment belongs to.
            1 -> listOf(
                RouteHolder(route.start, mainStart, "", "", route),
                RouteHolder(mainStart, mainEnd, "", "", mainWayRoute),
                RouteHolder(mainEnd, secondStart, "", "", secondWayRoute),
                RouteHolder(secondStart, secondEnd, "", "", secondWayRoute),
                RouteHolder(secondEnd, route.end, "", "", route)
            )

            2 -> listOf(
                RouteHolder(route.start, mainStart, "", "", route),
                RouteHolder(mainStart, secondStart, "", "", mainWayRoute),
                RouteHolder(secondStart, mainEnd, "", "", mainWayRoute),
                RouteHolder(mainEnd, secondEnd, "", "", secondWayRoute),
                RouteHolder(secondEnd, route.end, "", "", route)
            )

            3 -> listOf(
                RouteHolder(route.start, mainStart, "", "", route),
                RouteHolder(mainStart, secondStart, "", "", mainWayRoute),
                RouteHolder(secondStart, secondEnd, "", "", mainWayRoute),
                RouteHolder(secondEnd, mainEnd, "", "", mainWayRoute),
                RouteHolder(mainEnd, route.end, "", "", route)
            )

            4 -> listOf(
                RouteHolder(route.start, secondStart, "", "", route),
                RouteHolder(secondStart, secondEnd, "", "", secondWayRoute),
                RouteHolder(secondEnd, mainStart, "", "", secondWayRoute),
                RouteHolder(mainStart, mainEnd, "", "", mainWayRoute),
                RouteHolder(mainEnd, route.end, "", "", route)
            )

            5 -> listOf(
                RouteHolder(route.start, secondStart, "", "", route),
                RouteHolder(secondStart, mainStart, "", "", secondWayRoute),
                RouteHolder(mainStart, secondEnd, "", "",  mainWayRoute),
                RouteHolder(secondEnd, mainEnd, "", "", mainWayRoute),
                RouteHolder(mainEnd, route.end, "", "", route)
            )

            6 -> listOf(
                RouteHolder(route.start, secondStart, "", "", route),
                RouteHolder(secondStart, mainStart, "", "",  secondWayRoute),
                RouteHolder(mainStart, mainEnd, "", "", mainWayRoute),
                RouteHolder(mainEnd, secondEnd, "", "", secondWayRoute),
                RouteHolder(secondEnd, route.end, "", "", route)
            )

            else -> null
        }
    } else if (route != null && mainWayRoute != null) {
        // This gives three segments: start to main start, main end to end, and the main holder
        // itself. So the callback is not passed on to drawing.
        listOf(
            RouteHolder(route.start, mainWayRoute.start, "", "", route),
            RouteHolder(mainWayRoute.end, route.end, "", "", route),
            mainWayRoute
        )
    } else when {
        // A lone holder makes a one-element list, so the callback goes to drawRouteBetweenPoints.
        route != null -> {
            listOf(route)
        }
        mainWayRoute != null -> {
            listOf(mainWayRoute)
        }
        else -> null
    }

    // Skips drawing when no branch produced segments.
    if (routes.isNullOrEmpty().not()) {
        val routePointsCount = routes?.size ?: 0
        // Only a single-segment draw receives the callback. With two or more segments it is
        // dropped.
        val routeCallback = if (routePointsCount == 1) {
            callback
        } else {
            null
        }
        routes?.forEach {
            HitchMapDrawDelegate.log("ROUTE: do draw route:$it")
            // A null color counts as 0, and segments with color 0 are skipped and never drawn.
            val routeColor = it.routeColor?:0
            if (routeColor != 0) {
                drawRouteBetweenPoints(
                    it.start, it.end, it.startPoiId, it.endPoiId, routeColor,
                    it.zIndex, it.useLineTexture,
                    routeCallback,
                    showColorLineRoad = it.showColorLineRoad
                )
            }
        }
    }
}
