/*
 * Query parameters for a problem lookup, with no action tag or base class; every field is
 * nullable, and journeyScene should hold one of the two SCENE constants.
 */
package com.cytavel.hitch.business.model.driver

class ProblemQueryRequest {

    companion object {
        const val SCENE_NEARBY_JOURNEY = 2
        const val SCENE_TEMPORARY_JOURNEY = 1
    }

    var packageId: String? = null

    var orderGuid: String? = null

    var paxOrderIdList: List<String>? = null

    var journeyLineId: String? = null

    //行程场下 1:临时行程; 2:顺路行程
    var journeyScene: Int? = null

    var hitchRate: Int? = null

    var positionCode: Int? = null

    var userType: Int? = null

    var source: Int? = null

    var usedHelloNavigator: Boolean? = null

}
