/*
 * Holds seven mutable integer route options, all starting at zero.
 */
package com.cytavel.vehiclemap.component.navi.mode

class NaviTrafficOption {
    var strategy = 0
    var avoidCongestion = 0
    var avoidHighway = 0
    var avoidToll = 0
    var avoidFerry = 0
    var routeType = 0
    var vehicleType = 0
}
