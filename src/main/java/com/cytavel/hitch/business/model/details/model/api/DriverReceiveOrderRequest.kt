/*
 * Collects everything sent when a driver accepts a passenger's order: journey ids, vehicle choice,
 * bounty figures, entry and driver-source types, and a signing hash of the installed app. The
 * entry type defaults to RECEIVER_TYPE_DEFAULT (10) and the driver-source type to
 * DRIVER_SOURCE_TYPE_HITCH (0); both take their values from the companion constants. Constructing
 * an instance has a side effect, because apkSignHash is computed at once from the application
 * object.
 */
package com.cytavel.hitch.business.model.details.model.api

import android.content.Context

import com.cytavel.devicefingerprint.FakeAgainstU
import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.startup.TaskDispatcher

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.driver.receiveOrder")
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverReceiveOrderRequest : HitchApiModel() {
	var driverJourneyGuid: String? = null
	var paxJourneyGuid: String? = null
	var imMsgId: String? = null
	/**
	 * planArriveTime starts as an empty string, not null, unlike the ids above.
	 */
	var planArriveTime: String? = ""
	// 上报司机从start -> 乘客起点的路径规划参数
	var driverStartAddress: HitchRouteAddr? = null
	// 是否正在行驶中
	var peerStatus: Int? = null
	// 是否默认车辆接单
	var useDefaultVehicle: Boolean? = false
	// 接单司机的车牌号
	var vehiclePlateNum: String? = null
	var sourceType: Int? = null
	var receiveProductCode: Int? = null
	var carPoolType: Int? = null
	var directReceiveOrder: String? = null
	/**
	 * bounty and totalBounty are non-null Ints that start at 0, so they can never be null.
	 */
	var bounty: Int = 0
	var totalBounty: Int = 0
	// 订单奖励比例
	var hitchPercent: String? = null
	var relativeFriend: Int = 0
	/**
	 * 接单入口类型，取值见 RECEIVER_TYPE_* 常量
	 */
	var receiveSourceType: Int = RECEIVER_TYPE_DEFAULT
	// 司机来源类型，取值见 DRIVER_SOURCE_TYPE_* 常量
	var receiveOrderDriverSourceType: Int = DRIVER_SOURCE_TYPE_HITCH
	/**
	 * Runs in the initializer, so every new instance computes it; the cast throws
	 * ClassCastException unless TaskDispatcher.getApplication() returns a Context.
	 */
	var apkSignHash: String? = FakeAgainstU.getApkSignHash(TaskDispatcher.getApplication() as Context)
	var invalidOrderGreyResult: Boolean = false
	/**
	 * bountyGuid defaults to an empty string and cannot be null.
	 */
	var bountyGuid: String = ""
	var journeyLineId: String? = null

	/**
	 * Holds the values for receiveSourceType and receiveOrderDriverSourceType; the receiver values
	 * skip 4, 9, 11, 12 and 15.
	 */
	companion object {
		const val RECEIVER_TYPE_ORDER = 1
		const val RECEIVER_TYPE_HITCH_IN_CITY_ORDER = 2
		const val RECEIVER_TYPE_COMMON_ADDRESS = 3 // 常用地址页面进入
		const val RECEIVER_TYPE_NEARBY = 5 // 附近订单进入
		const val RECEIVER_TYPE_CROSS_CITY = 6
		const val RECEIVER_TYPE_INVITE = 7 // 乘客邀请进入
		const val RECEIVER_TYPE_HIGH_MATCH = 8
		const val RECEIVER_TYPE_DEFAULT = 10
		const val RECEIVER_TYPE_SILENCE_DRIVER = 13
		const val RECEIVER_TYPE_CONFLICT_POOLING_ORDER = 14
		const val RECEIVER_TYPE_IM = 16 // IM订单进入

		//司机来源:app内
		const val DRIVER_SOURCE_TYPE_HITCH = 0
		//司机来源:网约车
		const val DRIVER_SOURCE_TYPE_TAXI=1
		//司机来源:出租车转专送
		const val DRIVER_SOURCE_TYPE_TAXI_TO_EXPRESS=40

	}
}
