package com.cytavel.eco_middle_business.data.business.security.model

import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterMainPage
import com.cytavel.hitch.business.share.model.entity.AutoShareInfoEntity
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest

/*
 * The eco security center reads the hitch security center's data: these names stand for the
 * hitch requests and entities that carry it.
 */

/** 安全中心主页面 request: the user's role and the journey type. */
typealias EcoSafeMainRequest = SecurityCenterMainRequest

/** 安全中心主页面: tips, column, settings and lessons. */
typealias EcoSecurityMainResult = SecurityCenterMainPage

typealias SecurityCenterTip = com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterTip

typealias SecurityCenterColumn = com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterColumn

typealias ColumnItem = com.cytavel.hitch.business.securitycenter.model.entity.ColumnItem

typealias SecurityCenterSettings = com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterSettings

typealias SettingItem = com.cytavel.hitch.business.securitycenter.model.entity.SettingItem

typealias SecurityCenterLessons = com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterLessons

typealias LessonItem = com.cytavel.hitch.business.securitycenter.model.entity.LessonItem

typealias SecurityOrderEntity = com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderEntity

typealias SecurityOrderSettings = com.cytavel.hitch.business.securitycenter.model.entity.SecurityOrderSettings

typealias ShareConfigRequest = com.cytavel.hitch.business.share.model.api.ShareConfigRequest

typealias ShareConfigInfo = com.cytavel.hitch.business.share.model.entity.ShareConfigInfo

/** The passenger's journeys still running. */
typealias PaxProcessingList = PassengerProcessingList

typealias PaxProcessingInfo = PassengerProcessingInfo

/** 安全联系人, with getEmergencyContactList to read the encrypted answer. */
typealias EcoEmergencyContactRequest = EmergencyContactRequest

/** 自动授权分享: status and time window per journey kind. */
typealias EcoAutoShareInfoResult = AutoShareInfoEntity
