/*
 * Holds auto-receive settings as a mutable, Java-serializable data class that Jackson 1.x can fill
 * from JSON; every constructor property has a default, so a no-argument constructor exists for
 * binding.
 */
package com.cytavel.hitch.business.model.match.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty
import org.joda.time.DateTime

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoReceiveDetail(var hitchRate: Int = 0,
                        var seatCount: Int = 0,
                        var acceptTime: Int = 0,
                        var driverJourneyGuid: String? = "",
                        var hasReceiveOpen: Boolean = false,
                        var week: List<Int>? = null,
                        var tripFrequency: List<Int>? = null,
                        var phoneNotice: String = "0",
                        var driverMaxSeatCount: Int = 0,
                        var phoneNoticeFlag: Int = 0,
                        var orderStartTime: String = "",
                        var orderStartDate: DateTime? = null,
                        var acceptStartTime: String = "",//开始接单时间
                        var acceptEndTime: String = "",//结束接单时间
                        var acceptBearHighWayFee: Int = 0,//按人车接费分配
                        var highWayFeeGrey: Boolean = false//是否选择分摊高速费
) : Serializable{

    /**
     * The annotation sits on the backing field, so the JSON key stays "isNewPage". Because it is
     * declared in the body, it is left out of equals, hashCode, toString and copy.
     */
    @field:JsonProperty("isNewPage")
    var isNewPage:Boolean = false

    /**
     * Also a body property, so two instances differing only here still compare equal.
     */
    var peerInfo : PeerInfo?=null

}
