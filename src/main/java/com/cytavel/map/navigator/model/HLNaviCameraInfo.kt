package com.cytavel.map.navigator.model

/**
 * A road camera ahead: its type, distance from the car (metres), speed limit and, in a
 * speed-check section, the reasonable speed for the remaining distance.
 */
class HLNaviCameraInfo {
    var cameraType: Int = 0

    var cameraDistance: Int = 0

    var cameraSpeed: Int = 0

    /** For an interval camera: the average speed that keeps within the limit over the rest of the section. */
    var reasonableSpeedInRemainDist: Int = 0
}
