package com.cytavel.mapbundle.routesearch.utils

import com.amap.api.services.core.LatLonPoint
import com.cytavel.mapbundle.routesearch.entity.RouteSearchPoint

fun RouteSearchPoint.toLatLonPoint(): LatLonPoint = LatLonPoint(latitude, longitude)
