/*
 * Holds one shared EBikeCustomUbtEvent, built once from two fixed strings.
 */
package com.cytavel.moped.platform.ubt

import com.cytavel.routerprotocol.service.ebike.ubt.EBikeCustomUbtEvent

object MopedFlutterRouteUbt {
    val MOPED_FLUTTER_ROUTER_UBT = EBikeCustomUbtEvent("moped_flutter_skip", "evbike")
}
