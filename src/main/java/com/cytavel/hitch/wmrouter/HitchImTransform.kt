/*
 * Maps between the hitch IM, order, driver, address and virtual-mobile models and the
 * router-protocol IM types, one field at a time. Each converter builds a new target with its
 * no-argument constructor and fills it inside also, so any target field it does not assign keeps
 * the constructor's default. The converters with nullable receivers return null for a null
 * receiver. The order-detail converters reuse toVehicleAddress and toPaxOrderDriverInfo for nested
 * values, so a missing address or driver becomes a null field.
 */
package com.cytavel.hitch.wmrouter

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.TcpVirtualMobileExceptionEvent
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImCallEntity
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImChatEntity
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDriverInfo
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImVirtualMobileEntity
import com.cytavel.vehicleplatform.model.VehicleAddress

/**
 * Field names differ between the two types in places: paxOrderId goes to orderId, imVirtualMobile
 * to virtualFailData, and imPaxOrderDetail to paxOrderDetail.
 */
fun HitchImChatEntity.toImDataEntity(): HitchImDataEntity {
    // The receiver here is non-null, so an entity is always returned; imVirtualMobile and
    // imPaxOrderDetail are assigned as they are, not passed through any converter in this file.
    return HitchImDataEntity().also {
        it.allowSendMsg = this@toImDataEntity.allowSendMsg
        it.targetUserId = this@toImDataEntity.targetUserId
        it.targetUserName = this@toImDataEntity.targetUserName
        it.targetUserAvatarUrl = this@toImDataEntity.targetUserAvatarUrl
        it.targetUserAvatarIndex = this@toImDataEntity.targetUserAvatarIndex
        it.orderId = this@toImDataEntity.paxOrderId
        it.userRole = this@toImDataEntity.userRole
        it.isPreOrder = this@toImDataEntity.isPreOrder
        it.sourceType = this@toImDataEntity.sourceType
        it.journeyType = this@toImDataEntity.journeyType
        it.imBizType = this@toImDataEntity.imBizType
        it.virtualFailData = this@toImDataEntity.imVirtualMobile
        it.driverOrderId = this@toImDataEntity.driverOrderId
        it.paxOrderDetail = this@toImDataEntity.imPaxOrderDetail
    }
}

/**
 * Fills the same target type as toPaxOrderDetail but never sets driverInfo, hasPayPostOrder,
 * startPlanStartTime, endPlanStartTime or instantType, so those keep their defaults.
 */
fun DriverPaxJourney?.toPaxOrderDetailFromJourney(): HitchImPaxOrderDetail? {
    val pax = this ?: return null
    return HitchImPaxOrderDetail().also {
        // On this path orderGuid holds the passenger journey guid, while toPaxOrderDetail fills it
        // from the order's own guid.
        it.orderGuid = pax.passengerJourneyGuid
        it.status = pax.orderStatus
        it.planStartTime = pax.planStartTime
        it.startPosition = pax.startPosition.toVehicleAddress()
        it.endPosition = pax.endPosition.toVehicleAddress()
        it.virtualMobile = pax.virtualMobile
        it.allowSendMsg = pax.allowSendMsg
        it.hasPostPay = pax.hasPostPay
        it.journeyType = pax.journeyType
        it.callEntity = HitchImCallEntity().also { c ->
            c.intervalTime = pax.intervalTime
            c.hasSupportVoiceCall = pax.hasSupportVoiceCall
            // The phone-call subtitle is always empty here. orEmpty turns a null voice subtitle
            // into "", so neither subtitle is ever null, which also holds in toPaxOrderDetail.
            c.phoneCallSubtitle = ""
            c.voiceCallSubtitle = pax.voiceCallSubtitle.orEmpty()
        }
    }
}

/**
 * Full conversion of a passenger order, including the driver info and both plan-start-time bounds.
 */
fun PassengerOrderDetail?.toPaxOrderDetail(): HitchImPaxOrderDetail? {
    val pax = this ?: return null
    return HitchImPaxOrderDetail().also {
        it.orderGuid = pax.orderGuid
        it.status = pax.status
        it.planStartTime = pax.planStartTime
        it.startPosition = pax.startPosition.toVehicleAddress()
        it.endPosition = pax.endPosition.toVehicleAddress()
        // A null driverInfo on the source gives a null driverInfo here, not an empty object.
        it.driverInfo = pax.driverInfo.toPaxOrderDriverInfo()
        it.virtualMobile = pax.virtualMobile
        it.allowSendMsg = pax.allowSendMsg
        it.hasPostPay = pax.hasPostPay
        it.hasPayPostOrder = pax.hasPayPostOrder
        it.startPlanStartTime = pax.startPlanStartTime
        it.endPlanStartTime = pax.endPlanStartTime
        it.journeyType = pax.journeyType
        it.instantType = pax.instantType
        it.callEntity = HitchImCallEntity().also { c ->
            c.intervalTime = pax.intervalTime
            c.hasSupportVoiceCall = pax.hasSupportVoiceCall
            c.phoneCallSubtitle = pax.phoneCallSubtitle.orEmpty()
            c.voiceCallSubtitle = pax.voiceCallSubtitle.orEmpty()
        }
    }
}

/**
 * Copies the driver's identity, rating and vehicle fields unchanged.
 */
fun PassengerOrderDriverInfo?.toPaxOrderDriverInfo(): HitchImPaxOrderDriverInfo? {
    val info = this ?: return null
    return HitchImPaxOrderDriverInfo().also {
        it.driverId = info.driverId
        it.driverGuid = info.driverGuid
        it.driverUserGuid = info.driverUserGuid
        it.name = info.name
        it.sex = info.sex
        it.avatar = info.avatar
        it.avatarIndex = info.avatarIndex
        it.rating = info.rating
        it.vehicleModelName = info.vehicleModelName
        it.vehicleColor = info.vehicleColor
        it.vehiclePlateNum = info.vehiclePlateNum
        it.orderTimes = info.orderTimes
    }
}

/**
 * Copies the display, title, message, finish-state and order-guid fields of the event unchanged.
 */
fun TcpVirtualMobileExceptionEvent?.toVirtualMobileEntity(): HitchImVirtualMobileEntity? {
    val event = this ?: return null
    return HitchImVirtualMobileEntity().also {
        it.display = event.display
        it.finishState = event.finishState
        it.mainTitle = event.mainTitle
        it.paxOrderGuid = event.paxOrderGuid
        it.sendMsg = event.sendMsg
        it.subTitle = event.subTitle
    }
}

/**
 * Serves both start and end positions and copies every field without checks, so a null receiver is
 * the only case that yields null.
 */
fun HitchRouteAddr?.toVehicleAddress(): VehicleAddress? {
    val addr = this ?: return null
    return VehicleAddress().also {
        it.lon = addr.lon
        it.lat = addr.lat
        it.longAddr = addr.longAddr
        it.shortAddr = addr.shortAddr
        it.cityCode = addr.cityCode
        it.cityName = addr.cityName
        it.adCode = addr.adCode
        it.poiId = addr.poiId
        it.recommend = addr.recommend
        it.source = addr.source
        it.streetInfo = addr.streetInfo
        it.addrType = addr.addrType
    }
}
