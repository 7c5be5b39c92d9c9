package com.cytavel.hlph.map.util

import com.cytavel.hlph.map.intermediate.IHLPHMapAbility
import com.cytavel.vehiclemap.util.DepartureInfoUtil

/**
 * The departure info builder of this map for a business scene: it lives as long as the map's
 * screen and reads the map's location first.
 */
fun IHLPHMapAbility.departureInfoUtilFor(scene: DepartureInfoUtil.BusinessScene): DepartureInfoUtil =
    DepartureInfoUtil(lifecycle, mapContext, scene, vehicleMap)
