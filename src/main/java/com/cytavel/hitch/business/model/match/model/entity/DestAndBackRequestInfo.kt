/*
 * Bundles start and end addresses, a planned start time string and a place name into a
 * serializable data class with null or empty defaults.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

data class DestAndBackRequestInfo(var startAddr : HitchRouteAddr? = null ,
                             var endAddr : HitchRouteAddr? = null ,
                             var planStartTime : String = "" ,
                             var poiName : String = ""
                             ) : Serializable
