/*
 * Leaf record held in RouteStep.tmcs, with an Int distance and two strings that default to empty.
 */
package com.cytavel.map.model.route

data class RouteTmc(var distance:Int=0,
                    var status:String="",
                    var polyline:String="")
