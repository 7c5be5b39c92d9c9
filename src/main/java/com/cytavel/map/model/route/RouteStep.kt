/*
 * Mutable step record with two Int fields, a polyline string and an initially empty list of
 * RouteTmc entries.
 */
package com.cytavel.map.model.route

data class RouteStep(var distance:Int=0,
                     var duration:Int=0,
                     var polyline:String="",
                     var tmcs:ArrayList<RouteTmc> = ArrayList())
