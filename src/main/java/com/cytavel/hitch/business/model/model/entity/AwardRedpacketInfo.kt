/*
 * Describes one award node; awardIndex and awardStatus default to -1 when not given.
 */
package com.cytavel.hitch.business.model.model.entity

class AwardRedpacketInfo constructor(
        var amount:String? = "",
        var awardIndex:Int? = -1,
        var awardType:String? = "",
        var awardId:String? = "",
        var awardStatus:Int? = -1     //0未完成,1已领取,2待领取,3已定格在当前位
)
