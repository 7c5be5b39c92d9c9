/*
 * Holds the passenger and driver order details gathered before a journey, plus bounty, tip and
 * message fields, and flattens them into a MatchDriverInfo. The data class is Serializable and
 * read by Jackson, and convertToMatchDriverInfo merges its top-level fields into the converted
 * passenger order.
 */
package com.cytavel.hitch.business.model.details.model.entity

import android.text.TextUtils
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown keys and also lineId and fromType, so those two keep "" and 0 unless set
 * in code.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = ["lineId", "fromType"])
data class PreJourneyDetail(
    var passengerOrderDetail: PrePassengerOrderDetail? = null,
    var driverOrderDetail: PreDriverOrderDetail? = null,
    var hitchPercent: Double = 0.0,
    var bountyGuid: String = "",
    var highWayGuideTips: String = "",
    var hasExcellentDriver: Boolean = false,
    var lineId: String = "",
    var fromType: Int = 0,
    var imMsgId: String = "",
    var deputyText: String = ""
) : Serializable {
    /**
     * Driver fields fall back to "" when driverOrderDetail is null, while start and end positions
     * stay null.
     */
    fun convertToMatchDriverInfo(): MatchDriverInfo {
        return MatchDriverInfo(
            driverGuid = driverOrderDetail?.driverJourneyGuid ?: "",
            journeyLineId = this.lineId,
            driverStartPos = driverOrderDetail?.startPosition,
            driverEndPos = driverOrderDetail?.endPosition,
            matchOrder = passengerOrderDetail?.convertToMatchOrderInfo().apply {
                // The passenger order's own deputyText wins; this object's text fills it only when
                // that is empty and this one isn't. With no passengerOrderDetail, matchOrder is
                // null and every assignment here is skipped.
                if (TextUtils.isEmpty(this?.deputyText) && !TextUtils.isEmpty(this@PreJourneyDetail.deputyText)) {
                    this?.deputyText = this@PreJourneyDetail.deputyText
                }
                // Unlike deputyText, these three always overwrite what the converted order
                // carried.
                this?.bountyGuid = this@PreJourneyDetail.bountyGuid
                this?.highWayGuideTips = this@PreJourneyDetail.highWayGuideTips
                this?.hasExcellentDriver = this@PreJourneyDetail.hasExcellentDriver
            },
            hitchPercent = hitchPercent,
            driverStartTime = driverOrderDetail?.planStartTime ?: "",
            type = this.fromType,
            imMsgId = this.imMsgId
        )
    }
}
