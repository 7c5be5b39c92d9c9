package com.cytavel.vehiclemap.business.setting.widget

// Route preference ids kept in NavigationRoutePreferenceLayout's list
const val AvoidCongestion = 0
/**
 * Values must stay distinct, since the layout checks the list with contains.
 */
const val UnderCharge = 1
const val HighSpeedPriority = 2
const val AvoidHighway = 3
