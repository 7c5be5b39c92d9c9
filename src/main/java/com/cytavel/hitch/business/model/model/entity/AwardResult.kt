/*
 * Bundles a status, a mutable list of award nodes and an optional banner.
 */
package com.cytavel.hitch.business.model.model.entity

class AwardResult constructor(
        var status:Int? = -1,
        var awardNodeList:ArrayList<AwardRedpacketInfo> = ArrayList(),
        var response:AwardBannerInfo? = null
)
