/*
 * Pairs origin and destination as nullable HLLatLonPoint values, and both stay null unless they
 * are set.
 */
package com.cytavel.map.model.route

import com.cytavel.map.model.base.HLLatLonPoint

data class WalkRouteArg0(var origin: HLLatLonPoint?=null,
                         var destination: HLLatLonPoint?=null)
