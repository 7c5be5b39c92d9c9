/*
 * Wraps marketing endpoints as suspend functions on a singleton object: awards, coupon popups, red
 * packets, multi-stage tasks, journey and main-page operation configs, and SMS sending. Each
 * function fills a request object from its arguments and sends it through a service from
 * HitchNetClient, either marketService or platformMarketService. It then returns the HiResponse
 * and forwards the optional ApiCallback. The main-page operation config is the only call that
 * touches local state: network results that carry data are serialized to JSON and stored per role
 * in HitchSPConfig preferences, and later reads can return that stored copy without a request.
 * Only the two preference-backed functions switch to Dispatchers.IO; the rest do not change
 * dispatcher themselves.
 */
package com.cytavel.hitch.business.model.repo

import android.content.Context

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.api.MainMarketInfoRequest
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.business.main.passenger.model.api.GetCouponMarketRequest
import com.cytavel.hitch.business.main.passenger.model.api.GetCouponMarketRequestNew
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo
import com.cytavel.hitch.business.main.redpacket.model.api.GetHitchRedPacketRequest
import com.cytavel.hitch.business.main.redpacket.model.api.TakeRedPacketRequest
import com.cytavel.hitch.business.main.redpacket.model.entity.HitchRedPacketInfo
import com.cytavel.hitch.business.main.redpacket.model.entity.TakeRedpacketResult
import com.cytavel.hitch.business.main.xtab.model.api.GetXTabPageInfoRequest
import com.cytavel.hitch.business.main.xtab.model.entity.XTabPageInfo
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.details.model.api.GetDriverShareRedpacketRequest
import com.cytavel.hitch.business.model.details.model.api.MarketOperationJourneyConfigRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverShareRedpacketInfo
import com.cytavel.hitch.business.model.details.model.entity.OperationJourneyData
import com.cytavel.hitch.business.model.invite.model.api.HitchSendMessageRequest
import com.cytavel.hitch.business.model.model.api.GetAwardResultRequest
import com.cytavel.hitch.business.model.model.api.GetMultiTaskRequest
import com.cytavel.hitch.business.model.model.api.TakeAwardRequest
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskAwardRequest
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskInfo
import com.cytavel.hitch.business.model.model.api.TakeMultiTaskRequest
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.model.entity.TakeMultiTaskAwardResult
import com.cytavel.hitch.business.model.model.entity.TakeMultiTaskResult
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.networking.http.core.sendRequest
import com.cytavel.networking.http.core.sendRequestV2
import com.cytavel.publicbundle.utils.JsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no fields, so every function stands alone and the calls can be made in any order.
 */
object HitchMarketRepo {

    /**
     * 获取奖励结果
     */
    suspend fun getAwardResult(userRoleType: Int, callback: ApiCallback? = null): HiResponse<AwardResult> {
        val request = GetAwardResultRequest().apply {
            this.userRoleType = userRoleType
        }
        // needToken = true is passed here and in most calls below; sendSMSMessage leaves needToken
        // at its default, and takeAward goes through sendRequest instead of sendRequestV2.
        return HitchNetClient.marketService.getAwardResult(request).sendRequestV2(callback, needToken = true)
    }

    /**
     * 获取优惠券弹框
     */
    suspend fun getCouponMarkets(callback: ApiCallback? = null): HiResponse<ArrayList<CouponMarketInfo>> {
        val request = GetCouponMarketRequest()
        return HitchNetClient.platformMarketService.getCouponMarkets(request).sendRequestV2(callback, needToken = true)
    }

    /**
     * 获取优惠券弹框
     */
    suspend fun getCouponMarketsNew(callback: ApiCallback? = null): HiResponse<ArrayList<CouponMarketInfo>> {
        // Differs from getCouponMarkets only in the request class and the service method; both
        // requests are sent with no fields set.
        val request = GetCouponMarketRequestNew()
        return HitchNetClient.platformMarketService.getCouponMarketsNew(request).sendRequestV2(callback, needToken = true)
    }

    /**
     * 司机分享红包弹窗
     */
    suspend fun getDriverShareRedpacket(orderId: String, startTime: Long, markPopup: Int = 0,
                                        callback: ApiCallback? = null): HiResponse<DriverShareRedpacketInfo> {
        // startTime is sent as orderStartTime, and markPopup is 0 unless the caller passes another
        // value.
        val request = GetDriverShareRedpacketRequest().apply {
            this.orderId = orderId
            orderStartTime = startTime
            this.markPopup = markPopup
        }
        return HitchNetClient.marketService.getDriverShareRedpacket(request).sendRequestV2(callback, needToken = true)
    }

    /**
     * 获取主页面运营配置
     * @param role 角色(1、乘客，2、司机，5、快递)
     * @param isGetCache 是否获取缓存，默认false
     */
    suspend fun getMainPageOperationConfig(context: Context, role: Int, isGetCache: Boolean = false,
                                           callback: ApiCallback? = null, businessType: Int = 0,
                                           entryType: Int = 0): HiResponse<MainMarketInfo> {
        // The whole body runs on the IO dispatcher, so the user GUID lookup and the preference
        // reads and writes stay off the caller's thread.
        return withContext(Dispatchers.IO) {
            val request = MainMarketInfoRequest().apply {
                type = role
                // userGuid is assigned only when the accessor returns a non-null value; otherwise
                // the request keeps its default.
                DBAccessor.getInstance().getUserAccessor().getUserGuid()?.let {
                    userGuid = it
                }
                this.businessType = businessType
                this.entryType = entryType
            }
            // With isGetCache true the function returns before any network call, so the callback
            // is never invoked and the stored copy is not refreshed. The returned HiResponse
            // carries only data; its other fields keep their defaults.
            if (isGetCache) {
                // The preference key is chosen by role: 1 for passenger, 2 for driver and 5 for
                // express. Any other role yields a null string, which is handed to
                // JsonUtils.fromJson as is.
                val str = when (role) {
                    1 -> HitchSPConfig.instance.getSpHandle(context).getString("sp_passenger_main_cache")
                    2 -> HitchSPConfig.instance.getSpHandle(context).getString("sp_driver_main_cache")
                    5 -> HitchSPConfig.instance.getSpHandle(context).getString("sp_express_main_cache")
                    else -> null
                }
                val cacheInfo = JsonUtils.fromJson(str, MainMarketInfo::class.java)
                return@withContext HiResponse<MainMarketInfo>().apply {
                    data = cacheInfo
                }
            }
            // Network path: the callback is forwarded, and the same response instance is returned
            // to the caller whether or not its data gets stored.
            val response = HitchNetClient.marketService.getMainPageOperationConfig(request)
                .sendRequestV2(callback, needToken = true)
            // A response without data leaves the previous cache for the role in place.
            val responseJson = response.data?.let { JsonUtils.toJson(it) } ?: return@withContext response
            // 按角色缓存最新配置
            when(role) {
                // Example: role 2 with data writes the JSON under sp_driver_main_cache, replacing
                // the earlier value. A role such as 3 matches no branch, so nothing is stored, yet
                // the response is still returned.
                1 -> {
                    HitchSPConfig.instance
                        .getSpHandle(context).putString("sp_passenger_main_cache", responseJson)
                }
                2 -> {
                    HitchSPConfig.instance
                        .getSpHandle(context).putString("sp_driver_main_cache", responseJson)
                }
                5 -> {
                    HitchSPConfig.instance
                        .getSpHandle(context).putString("sp_express_main_cache", responseJson)
                }
            }
            response
        }
    }

    /**
     * Performs the same lookup as the isGetCache branch of getMainPageOperationConfig but builds
     * no request. The three keys must match those written by that function, or reads will miss
     * what was stored.
     */
    suspend fun getMainPageOperationConfigCache(context: Context, role: Int):
            HiResponse<MainMarketInfo> =
        withContext(Dispatchers.IO) {
            val str = when (role) {
                1 -> HitchSPConfig.instance.getSpHandle(context).getString("sp_passenger_main_cache")
                2 -> HitchSPConfig.instance.getSpHandle(context).getString("sp_driver_main_cache")
                5 -> HitchSPConfig.instance.getSpHandle(context).getString("sp_express_main_cache")
                else -> null
            }
            val cacheInfo = JsonUtils.fromJson(str, MainMarketInfo::class.java)
            return@withContext HiResponse<MainMarketInfo>().apply {
                data = cacheInfo
            }
    }

    /**
     * 获取当前任务信息
     */
    suspend fun getMultiTask(sceneNameEn: String, subSceneNameEn: String, taskStatusList: List<String>,
                             callback: ApiCallback? = null): HiResponse<MultiTaskResult> {
        // The status list is passed through unchanged.
        val request = GetMultiTaskRequest().apply {
            this.sceneNameEn = sceneNameEn
            this.subSceneNameEn = subSceneNameEn
            this.taskStatusList = taskStatusList
        }
        return HitchNetClient.platformMarketService.getMultiTask(request).sendRequestV2(callback, needToken = true)
    }

    /**
     * 获取运营旅程配置
     * @param passengerGuid 乘客旅程Guid
     * @param role 角色(1、乘客，2、司机)
     */
    suspend fun getOperationJourneyConfig(passengerGuid: String, role: Int, callback: ApiCallback? = null):
            HiResponse<OperationJourneyData> {
        // passengerGuid is sent as paxJourneyGuid and role as type.
        val request = MarketOperationJourneyConfigRequest().apply {
            paxJourneyGuid = passengerGuid
            type = role
        }
        return HitchNetClient.marketService.getOperationJourneyConfig(request).sendRequestV2(callback, needToken = true)
    }

    /**
     * currentTabName is an Int that only selects a branch, while the currentTab string becomes
     * scene in every branch. Example: tab 5 with "home" sends department "hbird", scene "home" and
     * visit "4". Tab 6 sends the same but with visit "1". Tab 1 sends only scene, leaving
     * department and visit at the request defaults.
     */
    suspend fun getRedpacketPop(currentTabName: Int, currentTab: String, callback: ApiCallback? = null): HiResponse<HitchRedPacketInfo> {
        val request = GetHitchRedPacketRequest()
        // 标签 5、6 额外带上部门与访问来源
        when (currentTabName) {
            5 -> {
                request.department = "hbird"
                request.scene = currentTab
                request.visit = "4"
            }
            6 -> {
                request.department = "hbird"
                request.scene = currentTab
                request.visit = "1"
            }
            else -> {
                request.scene = currentTab
            }
        }
        return HitchNetClient.platformMarketService.getRedpacketPop(request).sendRequestV2(callback, needToken = true)
    }

    suspend fun getXTabPageInfo(callback: ApiCallback? = null): HiResponse<XTabPageInfo> {
        // Takes no arguments, so the request is sent as constructed.
        val request = GetXTabPageInfoRequest()
        return HitchNetClient.marketService.getXtabInfo(request).sendRequestV2(callback, needToken = true)
    }

    /**
     * 发送营销短信通知
     */
    suspend fun sendSMSMessage(request: HitchSendMessageRequest, callback: ApiCallback? = null): HiResponse<Any> {
        // The caller builds the request itself. This is the only function without a needToken
        // argument, so sendRequestV2's default applies.
        return HitchNetClient.marketService.sendSMSMessage(request).sendRequestV2(callback)
    }

    /**
     * A single awardId string is assigned to awardIdList. The phone number is read from the user
     * accessor at call time and added to the request.
     */
    suspend fun takeAward(userRoleType: Int, awardId: String, callback: ApiCallback? = null): HiResponse<Any> {
        val request = TakeAwardRequest()
        request.userRoleType = userRoleType
        request.awardIdList = awardId
        request.phone = DBAccessor.getInstance().getUserAccessor().getPhone()
        return HitchNetClient.marketService.takeAward(request).sendRequest(callback)
    }

    /**
     * 领取当前任务
     */
    suspend fun takeMultiTask(sceneNameEn: String, subSceneNameEn: String,
                              takeMultiTask: List<TakeMultiTaskInfo>, callback: ApiCallback? = null): HiResponse<TakeMultiTaskResult> {
        // The caller's TakeMultiTaskInfo list becomes taskList alongside the scene and sub-scene
        // names.
        val request = TakeMultiTaskRequest().apply {
            this.sceneNameEn = sceneNameEn
            this.subSceneNameEn = subSceneNameEn
            taskList = takeMultiTask
        }
        return HitchNetClient.platformMarketService.takeMultiTask(request).sendRequestV2(callback, needToken = true)
    }

    /**
     * 领取多任务奖励
     */
    suspend fun takeMultiTaskAward(taskGuid: String,
                                   stageNo: Int, callback: ApiCallback? = null):
            HiResponse<TakeMultiTaskAwardResult> {
        // taskGuid and stageNo are copied onto the request; no other fields are set.
        val request = TakeMultiTaskAwardRequest().apply {
            this.taskGuid = taskGuid
            this.stageNo = stageNo
        }
        return HitchNetClient.platformMarketService.takeMultiTaskAward(request).sendRequestV2(callback, needToken = true)
    }

    suspend fun takeRedPacket(request: TakeRedPacketRequest, callback: ApiCallback? = null):
            HiResponse<TakeRedpacketResult> {
        // The caller-built request is passed to the service unchanged, like sendSMSMessage.
        return HitchNetClient.platformMarketService.takeRedPacket(request).sendRequestV2(callback, needToken = true)
    }

}
