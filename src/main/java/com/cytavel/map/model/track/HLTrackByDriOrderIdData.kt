/*
 * Pairs driver track points with toll road entries; both are non-null lists that start empty.
 */
package com.cytavel.map.model.track

data class HLTrackByDriOrderIdData(var driverTrack : ArrayList<HLTrackPoint> = arrayListOf(),
                                   var tollRoadInfoList : ArrayList<TollRoadInfo> = arrayListOf())
