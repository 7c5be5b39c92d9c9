/*
 * Serializable driver profile held by HitchImPaxOrderDetail.driverInfo: ids, name, avatar, rating
 * and vehicle details, defaulting to zero or empty.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

class HitchImPaxOrderDriverInfo : Serializable {

    var avatarIndex: Int = 0
    var orderTimes: Int = 0
    var sex: Int = 0
    var driverId: String = ""
    var driverGuid: String = ""
    var driverUserGuid: String = ""
    var name: String = ""
    var avatar: String = ""
    var rating: String = ""
    var vehicleModelName: String = ""
    var vehicleColor: String = ""
    var vehiclePlateNum: String = ""

}
