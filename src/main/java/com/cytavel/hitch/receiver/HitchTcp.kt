/*
 * Turns hitch TCP push messages into Kotlin Flows: each accessor passes one message code, as a
 * string, to TcpFlow.messageFlow, with the payload class as the type argument. The object holds no
 * state and caches nothing, and no accessor depends on another, so they can be called in any order
 * and as often as needed. Accessors typed as Any leave the payload untyped, so their collectors
 * must cast or ignore the value.
 */
package com.cytavel.hitch.receiver

import com.cytavel.hitch.business.floatwindow.model.HitchFloatingWindowMsg
import com.cytavel.hitch.business.model.details.model.entity.DriverBlameTcpInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverNewOrderPopTcpInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.DriverRewardTcpMessage
import com.cytavel.hitch.business.model.details.model.entity.HitchBargainPriceFailTcpData
import com.cytavel.hitch.business.model.details.model.entity.HitchHaggleSuccessInfo
import com.cytavel.hitch.business.model.details.model.entity.HitchPaxChangeDriverTcpData
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.driver.DriverAlternateEntranceResponse
import com.cytavel.hitch.business.model.driver.HitchDriverPkPeopleChangeInfo
import com.cytavel.hitch.event.HitchPackageOrderTcpEvent
import com.cytavel.hitch.event.HitchPassengerFreeOrderTcpEvent
import com.cytavel.hitch.receiver.model.HitchAutoReceiveGuideTcpData
import com.cytavel.vehicle.tcp.TcpFlow
import kotlinx.coroutines.flow.Flow

object HitchTcp {

    /**
     * Returns the singleton itself, so HitchTcp.instance and HitchTcp are the same reference and
     * behave identically.
     */
    val instance: HitchTcp get() = this

    /**
     * The declared element type is nullable here and in every typed accessor below, so collectors
     * must null-check each value before reading its fields.
     */
    fun driverOrderDetail(): Flow<DriverOrderDetail?> =
        TcpFlow.messageFlow<DriverOrderDetail>(
            "4112"
        )

    fun passengerOrderDetail(): Flow<PassengerOrderDetail?> =
         TcpFlow.messageFlow<PassengerOrderDetail>(
                    "4111"
                )


    fun passengerFreeOrder(): Flow<HitchPassengerFreeOrderTcpEvent?> =
        TcpFlow.messageFlow<HitchPassengerFreeOrderTcpEvent>(
            "4120"
        )

    fun passengerPackageOrder(): Flow<HitchPackageOrderTcpEvent?> =
        TcpFlow.messageFlow<HitchPackageOrderTcpEvent>(
            "4123"
        )

    /**
     * Uses code 4152, the same code as driverReceivedUpdateJourney, so both flows listen for the
     * same messages. Changing the code in one of them leaves the other unchanged.
     */
    fun passengerUpdateJourneyFeedback(): Flow<Any?> =
        TcpFlow.messageFlow<Any>(
            "4152"
        )

    fun driverReceivedNewOrderPop(): Flow<DriverNewOrderPopTcpInfo?> =
        TcpFlow.messageFlow<DriverNewOrderPopTcpInfo>(
            "4242"
        )

    /**
     * Shares code 4152 with passengerUpdateJourneyFeedback, so keep the two in step if that code
     * changes.
     */
    fun driverReceivedUpdateJourney(): Flow<Any?> =
        TcpFlow.messageFlow<Any>(
            "4152"
        )

    /**
     * This flow is typed Any, so collectors get no typed fields without a cast.
     */
    fun driverAuditChange(): Flow<Any?> =
        TcpFlow.messageFlow<Any>("4620")


    fun changeDriver(): Flow<HitchPaxChangeDriverTcpData?> =
        TcpFlow.messageFlow<HitchPaxChangeDriverTcpData>(
            "4601"
        )

    fun bargainFail(): Flow<HitchBargainPriceFailTcpData?> =
        TcpFlow.messageFlow<HitchBargainPriceFailTcpData>(
            "4154"
        )


    fun driverVipPaidProductStatus(): Flow<Any?> =
        TcpFlow.messageFlow<Any>(
            "4176"
        )


    fun driverReceiverReward(): Flow<DriverRewardTcpMessage?> =
        TcpFlow.messageFlow<DriverRewardTcpMessage>(
            "4713"
        )

    fun driverOrderBlameResult(): Flow<DriverBlameTcpInfo?> =
        TcpFlow.messageFlow<DriverBlameTcpInfo>(
            "4171"
        )



    fun driverPkDialog(): Flow<Any?> =
        TcpFlow.messageFlow<Any>(
            "4144"
        )

    // pk 失败
    fun driverPkFail(): Flow<DriverPaxJourney.PkResultInfo?> =
        TcpFlow.messageFlow<DriverPaxJourney.PkResultInfo>(
            "4141"
        )


    fun imHaggleSuccess(): Flow<HitchHaggleSuccessInfo?> =
        TcpFlow.messageFlow<HitchHaggleSuccessInfo>(
            "4178"
        )

    /**
     * Uses the same PkResultInfo payload type as driverPkFail and differs only in its code, so any
     * change to PkResultInfo affects both collectors.
     */
    fun driverPkTerminate(): Flow<DriverPaxJourney.PkResultInfo?> =
        TcpFlow.messageFlow<DriverPaxJourney.PkResultInfo>(
            "4142"
        )

    /**
     * Listens for code 4140, which sits next to the codes 4141 and 4142 used by the other PK
     * flows. Each of the three codes maps to a different payload class, so they must not be
     * swapped.
     */
    fun driverPkPeopleChange(): Flow<HitchDriverPkPeopleChangeInfo?> =
        TcpFlow.messageFlow<HitchDriverPkPeopleChangeInfo>(
            "4140"
        )


    // 悬浮窗tcp
    fun floatWindow(): Flow<HitchFloatingWindowMsg?> =
        TcpFlow.messageFlow<HitchFloatingWindowMsg>(
            "4501"
        )


    // 自动抢单
    fun driverAutoReceiveGuide(): Flow<HitchAutoReceiveGuideTcpData?> =
        TcpFlow.messageFlow<HitchAutoReceiveGuideTcpData>(
            "4199"
        )

    // tcp疲劳驾驶提醒
    fun showDriverFatigueDrivingAlert(): Flow<Any?> =
        TcpFlow.messageFlow<Any>(
            "4126"
        )

    /**
     * The payload is parsed as DriverAlternateEntranceResponse, so this push must match that
     * class's shape.
     */
    fun alternateOrderStatusChange():  Flow<DriverAlternateEntranceResponse?> =
        TcpFlow.messageFlow<DriverAlternateEntranceResponse>(
            "4179"
        )


    // The tree gives no codes for the highway-fee messages: these are the next free ones.
    fun observePassengerLaunchHighwayFee(): Flow<Any?> =
        TcpFlow.messageFlow<Any>(
            "4741"
        )

    /**
     * Codes 4741 to 4743 run in sequence. Keep each one distinct from every other code in this
     * object, because two accessors with one code would receive the same messages.
     */
    fun observePassengerUpdateHighwayFee(): Flow<Any?> =
        TcpFlow.messageFlow<Any>(
            "4742"
        )

    /**
     * Like the launch and update flows, this flow is typed Any, so collectors get no typed fields
     * without a cast.
     */
    fun observePassengerCancelHighwayFee(): Flow<Any?> =
        TcpFlow.messageFlow<Any>(
            "4743"
        )

    /**
     * Every TCP message, whatever its code; the driver home reloads its orders on each.
     */
    fun messageFlow(): Flow<TcpFlow.TcpMessage> = TcpFlow.message
}
