/*
 * Mutable data holder of four strings, each defaulting to empty, so it can be built with no
 * arguments.
 */
package com.cytavel.map.model.route

data class RouteByIdArg1(var timestamp:String="",
                         var appKey:String="",
                         var src:String="",
                         var signature:String="")
