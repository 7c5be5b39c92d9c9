package com.cytavel.map.navigator.model

/**
 * A road camera ahead: its type, distance from the car (metres) and speed limit.
 */
class HLNaviCameraInfo {
    var cameraType: Int = 0

    var cameraDistance: Int = 0

    var cameraSpeed: Int = 0
}
