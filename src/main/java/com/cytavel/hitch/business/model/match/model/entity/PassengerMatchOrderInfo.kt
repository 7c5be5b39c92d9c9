/*
 * Holds one matched driver offer shown to a passenger, read from JSON by Jackson and Serializable
 * so it can be passed around whole. Identity rests only on driverGuid and journeyLineId, which
 * both equals and hashCode use, so two infos that differ in any other field still count as the
 * same entry in sets and maps.
 */
package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Keys in the payload with no matching property are skipped rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerMatchOrderInfo(
    var planStartTime: String = "",
    var driverGuid: String = "",
    var driverId: String = "",
    var driverUserGuid: String = "",
    var hitchPercent: Double = 0.0,
    var isCarPool: Int = 0,
    var startDistance: Int = 0,
    var endDistance: Int = 0,
    var isInvite: Boolean = false,
    var avatar: String = "", // 头像url
    var avatarIndex: Int = 0,
    var name: String = "",
    var sex: Int = 0,
    var vehicleModelName: String = "",
    var vehicleColor: String = "",
    var vehiclePlateNum: String = "",
    var rating: String = "", // 车主评价
    var poolNum: Int = 0,

    var startPosition: HitchRouteAddr? = null,
    var endPosition: HitchRouteAddr? = null,
    var journeyLineId: String = "",
    var orderTimes: Int = 0,
    var commentTag: String = "",
    var bounty: Int = 0,
    var commentTags: List<CommentTag>? = null,//评论标签列表


    var relativeFriend: Int = 0,
    var relativeFriendText: String = "",

    var passiveReceive:PassiveReceive? = null // 是否被动接客
) : Serializable {

    /**
     * Declared in the body, so copy() and toString() leave these out and they start as null.
     */
    var finishOrderTimes: Int? = null
    var finishOrderTimesConfig: Int? = null

    var peerStatus: Int? = null
    var peerText: String? = null

    /**
     * Kotlin names the setter for an "is" property setCarPool, so this adds the setIsCarPool bean
     * name.
     */
    fun setIsCarPool(carPool: Int) {
        isCarPool = carPool
    }

    fun setIsInvite(invite: Boolean) {
        isInvite = invite
    }

    class PassiveReceive(
        var passiveReceived: Boolean? = null,
        var startTime:Long? = null,
        var endTime:Long? = null,
        var identificationWord:String? = null,
        var identificationWordDetail:String? = null,
        var actionButtonText:String? = null,
        var bottomOfDetailPage:String? = null,
        var highwayTollFees:String? = null
    ):Serializable

    class CommentTag(
        var index: Int = 0,
        var content: String = "",
        var count: Int = 0
    ) : Serializable


    /**
     * Any other type falls back to reference identity, which is false for a non-null object of
     * another class.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PassengerMatchOrderInfo) {
            driverGuid == other.driverGuid && journeyLineId == other.journeyLineId
        } else {
            super.equals(other)
        }
    }

    /**
     * Built from the same two fields as equals, so equal infos share a hash code.
     */
    override fun hashCode(): Int {
        var result = driverGuid.hashCode()
        result = 31 * result + journeyLineId.hashCode()
        return result
    }
}
