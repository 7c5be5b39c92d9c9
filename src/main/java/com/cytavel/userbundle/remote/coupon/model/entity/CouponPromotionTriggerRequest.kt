/*
 * Request that asks the marketing service to grant a traffic coupon, sending the ride order,
 * phone, device, OS, location and IP.
 */
package com.cytavel.userbundle.remote.coupon.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Every value is a string that defaults to empty, except os, which defaults to "0", the Android
 * code.
 */
@ActionValue("marketing.traffic.coupon.grant")
class CouponPromotionTriggerRequest(
        /**
         * 业务来源(参考业务发放项目码表)
         */
        var businessType: String = "",
        /**
         * 骑行行程id
         */
        var orderId: String = "",
        /**
         * 手机号
         */
        var phone: String = "",
        /**
         * 设备号
         */
        var deviceId: String = "",
        /**
         * 系统:0-android,1-ios
         */
        var os: String = "0",
        /**
         * 定位纬度
         */
        var lat: String = "",
        /**
         * 定位经度
         */
        var lng: String = "",
        /**
         * ip地址
         */
        var ip: String = ""
): BaseApiModel()
