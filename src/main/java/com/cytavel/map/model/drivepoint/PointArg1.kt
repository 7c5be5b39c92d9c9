/*
 * Groups five nullable, mutable strings (timestamp, app key, source, signature and flow flag),
 * each defaulting to null.
 */
package com.cytavel.map.model.drivepoint

data class PointArg1 (

        var timestamp : String? = null,

        var appKey : String? = null,

        var src : String? = null,

        var signature : String? = null,

        var flowFlagEnum : String? = null

)
