/*
 * Wraps the map SDK's navigation pages behind one static API. startNavi first asks the server,
 * through NaviService, which protocol applies to the chosen navigation type, and handles the reply
 * on the main thread. A non-null result goes through showProtocolActivity, which opens navigation
 * only after the user agrees. A null result opens it at once via openNaviPage. openNaviPage sends
 * ride and walk to RideNaviPage and driving to AmapNaviPage, with parameters taken from
 * HelloNaviParams. initNavi stores the NaviConfig in InitDataHolder, and the driving branch reads
 * it for logging.
 */
package com.cytavel.map.navigator

import android.content.Context
import android.widget.Toast
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.amap.api.navi.AmapPageType
import com.cytavel.map.navigator.callback.HelloMapNaviCallback
import com.cytavel.map.navigator.drive.NaviInfoCallBackImpl
import com.cytavel.map.navigator.init.InitDataHolder
import com.cytavel.map.navigator.init.NaviConfig
import com.cytavel.map.navigator.net.NaviNetClient
import com.cytavel.map.navigator.net.NaviService
import com.cytavel.map.navigator.protocol.ProtocolActivity
import com.cytavel.map.navigator.protocol.model.api.CheckProtocolRequest
import com.cytavel.map.navigator.protocol.model.entity.ProtocolResult
import com.cytavel.map.navigator.ride.RideNaviPage
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 高德地图导航SDK的二次封装，对外隐藏了导航SDK的细节
 */
class HelloMapNavigator {

    companion object {

        /**
         * 是否需要弹协议弹框，如果需要则处理协议，不需要则直接开始导航
         * 目前这个结果由服务端回传
         * @param context
         * @param helloNaviParams
         * @param naviType 导航类型
         * @param requestCode 请求协议结果code
         * @param callback 导航回调
         */
        @JvmStatic
        fun startNavi(context: Context,
                      helloNaviParams: HelloNaviParams,
                      naviType: HelloNaviType,
                      requestCode: Int,
                      businessName: String,
                      callback: HelloMapNaviCallback? = null) {

            // 查询协议结果
            val request = CheckProtocolRequest().apply {
                // The when covers every HelloNaviType value, so it needs no else branch, and a new
                // enum value will not compile until it gets a protocol type here.
                protocolType = when (naviType) {
                    HelloNaviType.RIDE -> 3
                    HelloNaviType.DRIVER -> 4
                    HelloNaviType.WALK -> 5
                }
            }
            // The request runs on the IO scheduler, while the observer runs on the main thread so
            // the callbacks below can show UI and start activities.
            NaviNetClient.createService(NaviService::class.java)
                .checkProtocol(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<ProtocolResult?>() {
                    override fun onApiSuccess(result: ProtocolResult?) {
                        // A non-null result means a protocol must be shown first, so navigation
                        // waits for the user's choice.
                        result?.let {
                            showProtocolActivity(context, it, naviType, helloNaviParams, callback, requestCode, businessName)
                        }
                        // A null result skips the protocol step; since this check and the one
                        // above exclude each other, exactly one path runs.
                        if (result == null) {
                            openNaviPage(context, naviType, helloNaviParams, businessName, callback)
                        }
                    }

                    // On failure no navigation page opens and the navigation callback is never
                    // called.
                    override fun onApiFailed(code: Int, msg: String?) {
                        Toast.makeText(context, "", Toast.LENGTH_SHORT).show()
                    }
                })
        }

        /**
         * Opens ProtocolActivity with the server's protocol id, name and description, passing
         * requestCode and businessName1 through along with the per-type businessName chosen below.
         */
        private fun showProtocolActivity(context: Context,
                                         result: ProtocolResult,
                                         type: HelloNaviType,
                                         helloNaviParams: HelloNaviParams,
                                         callback: HelloMapNaviCallback?,
                                         requestCode: Int,
                                         businessName1: String) {

            val businessName = when(type) {
                HelloNaviType.RIDE -> ""
                HelloNaviType.DRIVER -> ""
                HelloNaviType.WALK -> ""
            }

            ProtocolActivity.show(context,
                result.protocolGuid,
                result.protocolName,
                result.protocolDesc,
                requestCode,
                businessName1,
                businessName,
                object : ProtocolActivity.Callback {
                    // Agreeing opens the page with businessName1, the caller's value, not the
                    // per-type local.
                    override fun onAgreed() {
                        // 开始导航
                        openNaviPage(context, type, helloNaviParams, businessName1, callback)
                    }

                    // Rejecting does nothing, so no page opens and the callback gets no call.
                    override fun onRejected() {
                    }
                } )
        }

        private fun openNaviPage(context: Context,
                                 type: HelloNaviType,
                                 param: HelloNaviParams,
                                 businessName: String,
                                 callback: HelloMapNaviCallback?) {
            // Ride and walk share RideNaviPage, which tells them apart by the boolean; the else
            // branch can never match any of the three current values.
            when (type) {
                HelloNaviType.RIDE, HelloNaviType.WALK -> {
                    RideNaviPage.start(context, type == HelloNaviType.WALK, param, callback)
                }
                HelloNaviType.DRIVER -> {
                    // The safe call skips logging when no ubtLogManager was configured.
                    InitDataHolder.config.ubtLogManager?.logErrorWithExtra(
                        "navigation.page",
                        HLNaviConst.PLATFORM_KEY,
                        "navigation_type",
                        ""
                    )
                    // Start, end and every waypoint are converted to the SDK's POI type, keeping
                    // waypoint order; an empty waypoints list stays empty.
                    val start = param.start.toAmapPoi()
                    val end = param.end.toAmapPoi()
                    val waypoints = param.waypoints.map { it.toAmapPoi() }
                    val amapNaviParams =
                        AmapNaviParams(start, waypoints, end, AmapNaviType.DRIVER, AmapPageType.NAVI)
                    amapNaviParams.setUseInnerVoice(true)
                    // routeStrategy defaults to -1, so the SDK's own strategy is kept unless the
                    // caller sets a positive value; 0 is ignored too.
                    if (param.routeStrategy > 0) {
                        amapNaviParams.setRouteStrategy(param.routeStrategy)
                    }
                    // buildCarInfo returns null when carNumber is null or empty, and then no car
                    // info is set.
                    val carInfo = param.buildCarInfo()
                    if (carInfo != null) {
                        amapNaviParams.setCarInfo(carInfo)
                    }
                    // NaviInfoCallBackImpl wraps the caller's callback, which may be null, and is
                    // the listener handed to the SDK page.
                    AmapNaviPage.getInstance().showRouteActivity(
                        context,
                        amapNaviParams,
                        NaviInfoCallBackImpl(callback)
                    )
                }
                else -> {

                }
            }
        }

        /**
         * 退出导航界面
         */
        fun exitNavi(type: HelloNaviType) {
            // Pass the same type used to start, since ride and walk close through RideNaviPage
            // while driving closes through the SDK page.
            when (type) {
                HelloNaviType.RIDE, HelloNaviType.WALK -> {
                    RideNaviPage.finishRouteActivity()
                }
                HelloNaviType.DRIVER -> {
                    AmapNaviPage.getInstance().exitRouteActivity()
                }
                else -> {

                }
            }
        }

        /**
         * 初始化导航配置
         */
        fun initNavi(config: NaviConfig) {
            // Overwrites any earlier config; the driving branch of openNaviPage reads its
            // ubtLogManager.
            InitDataHolder.config = config
        }
    }
}
