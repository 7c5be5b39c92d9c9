/*
 * One highway-fee choice; bearHighWayFeeType is an Int code that defaults to 0.
 */
package com.cytavel.hitch.business.model.details.model.entity

class HitchPaxPublishConfigHighwayFeeItem {
    var itemMainTitle:String?=""
    var itemSubTitle:String?=""
    var itemTag:String?=""
    var bearHighWayFeeType:Int=0
}
