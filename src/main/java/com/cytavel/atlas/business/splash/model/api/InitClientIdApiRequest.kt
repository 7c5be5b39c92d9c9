/*
 * Request body for the client init action. It takes one snapshot of device, app, user, push and
 * notification state when it is built. The init block reads each value once. When a privacy check
 * fails, mac becomes an empty string, and so does oaId when no OAID is available. The two delivery
 * fields start as null, and HuaweiInitProcessor.applyHuaweiReferrer may fill them later.
 */
package com.cytavel.atlas.business.splash.model.api

import android.content.Context
import android.os.Build

import com.blankj.utilcode.util.DeviceUtils
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.deviceinfo.DeviceInfoUtil
import com.cytavel.deviceinfo.DeviceMeta
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.hiubt.utils.WANIPHelper
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.SystemUtils
import com.yanzhenjie.permission.AndPermission

@ActionValue("user.client.init")
class InitClientIdApiRequest(context: Context) : BaseApiModel() {
    /**
     * 唯一的设备标识
     */
    var identifier: String?

    /**
     * app版本信息
     */
    var appVersion: String?

    /**
     * 手机型号
     */
    var phoneMode: String?

    var deviceName: String?

    /**
     * os版本信息
     */
    var osVersion: String?

    var sourceId: String?

    var userGuid: String?

    var imei: String?

    var platform: Int = 1

    /**
     * OaId信息
     */
    val oaId: String

    /**
     * 安卓移动设备唯一标识符
     */
    val androidId: String?
    /**
     * 公网ip地址（自动获取）
     */
    val ip: String?

    val userAgent: String?

    val mac: String?

    var pushFirm: String?

    var pushChannel: String?

    var deviceToken: String?

    /**
     * 是否允许了系统通知 0:关闭 1:开启
     * 
     */
    val notificationState: Int

    /**
     * Stays null unless the attribution lookup finds a channel; then it takes the parsed taskid,
     * which can itself be null.
     */
    var deliveryTaskId: String? = null

    var deliveryChannel: String? = null

    init {
        identifier = SysUtils.getDeviceIdentifier(context)
        appVersion = AppUtils.getVersionName(context)
        phoneMode = Build.MODEL
        deviceName = Build.DEVICE
        osVersion = Build.VERSION.RELEASE
        sourceId = AppUtils.getSourceId(context)
        userGuid = DBAccessor.getInstance().userAccessor.userGuid
        // imei and androidId become an empty string, not null, when AndPermission.hasPermissions is false for
        // READ_PHONE_STATE.
        imei = if (AndPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE")) SystemUtils.getImei(context) else ""
        // The type is non-null, so a missing OAID is sent as an empty string.
        oaId = DeviceInfoUtil.oaidInfo.oaid ?: ""
        androidId = if (AndPermission.hasPermissions(context, "android.permission.READ_PHONE_STATE")) DeviceUtils.getAndroidID() else ""
        // The WAN IP is read only once, when the object is built.
        ip = WANIPHelper.getWanIp()

        userAgent = DeviceMeta.getInstance(context).userAgent

        // The MAC is read only after the privacy agreement has been accepted; otherwise an empty
        // string is sent.
        mac = if (PrivacyUtils.isPrivacyAgreed(context)) PrivacyMeta.getMac(context) else ""

        // All three push values come from the same preferences file, and only pushChannel has a
        // non-empty default.
        pushFirm = SPHandle.getInstance(context, "sp_hello_bike_app")
            .getString("key_sp_push_firm", "")
        pushChannel = SPHandle.getInstance(context, "sp_hello_bike_app")
            .getString("key_sp_push_channel", "JG")
        deviceToken = SPHandle.getInstance(context, "sp_hello_bike_app")
            .getString("key_sp_push_device_token", "")
        notificationState = if (NotificationUtils.isNotificationEnabled(context)) 1 else 0
    }

}
