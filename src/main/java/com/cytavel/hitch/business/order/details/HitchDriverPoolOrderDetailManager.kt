/*
 * Opens the driver's pool-order detail screen, either as a React Native page reached through a
 * router deep link or as the native HitchDriverPoolingActivity. The three public entry points (a
 * matched order, a package order, and the after-receive scheme) each build HLPHPoolOrderItemModel
 * entries, turn them into URL-encoded JSON and pass them to openRnPoolOrderDetail, which assembles
 * the query string and starts the router. The experiment flag in HitchSp, read again on every
 * call, chooses between the RN and native paths; isPoolAgainEnabled only forwards to it. Apart
 * from the route descriptor, no state is kept between calls.
 */
package com.cytavel.hitch.business.order.details

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.cytavel.biztoolkit.basis.obj.map.filterNotNullValues
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.react.HRN
import com.cytavel.react.bundle.HRNUrl
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 司机拼单详情 RN 跳转管理器
 *
 * 跳转：使用 HelloRouter 跳转
 * 开关：HitchSp.getExperimentConfig().hitPoolAgainEfficiencyImprove 控制
 */
object HitchDriverPoolOrderDetailManager {

    /**
     * Driver Pool Pre-Order Detail HRN 页面路由
     */
    val driverPoolPreOrderDetailUrl = HRNUrl(
        "hitch",
        "DriverPoolPreOrderDetail",
        "DriverPoolPreOrderDetail"
    )

    /**
     * Builds one deep link in this order: the host, the fixed path, the three hrn_ route
     * parameters, and then the optional extras. Each public launcher ends here when it takes the
     * RN path.
     */
    private fun openRnPoolOrderDetail(
        context: Context,
        hasReceived: Int = 0,
        driverJourneyGuid: String = "",
        receiveSourceType: Int = 10,
        enumPreJourneyDetailType: Int? = null,
        entireHitchPercent: String = "",
        packageOrderInfo: String = "",
        poolAgainPaxDetail: String = "",
        preloadData: String? = null,
        packageId: String? = null,
        customStartPoint: String? = null
    ) {
        // takeIf turns empty strings into null, and filterNotNullValues then removes them, so
        // unused extras never show up as "key=". hasReceived and receiveSourceType are non-null
        // Ints and are always present. enumPreJourneyDetailType appears only when a caller passes
        // it.
        val params = mapOf(
            "hasReceived" to hasReceived,
            "driverJourneyGuid" to driverJourneyGuid.takeIf { it.isNotEmpty() },
            "receiveSourceType" to receiveSourceType,
            "enumPreJourneyDetailType" to enumPreJourneyDetailType,
            "entireHitchPercent" to entireHitchPercent.takeIf { it.isNotEmpty() },
            "packageOrderInfo" to packageOrderInfo.takeIf { it.isNotEmpty() },
            "poolAgainPaxDetail" to poolAgainPaxDetail.takeIf { it.isNotEmpty() },
            "preloadData" to preloadData?.takeIf { it.isNotEmpty() },
            "packageId" to packageId?.takeIf { it.isNotEmpty() },
            "customStartPoint" to customStartPoint?.takeIf { it.isNotEmpty() }
        ).filterNotNullValues()
        // Takes the scheme and host from the registered router host. If getRouterHost returns
        // null, the fixed default prefix is used.
        var scheme = HelloRouterRegister.getInstance().getRouterHost()?.let {
            "${it.scheme}://${it.getHost()}"
        } ?: "cytavel://cytavel.com"
        // Values are appended as they are. Callers run Uri.encode on JSON beforehand so that "&"
        // or "=" inside it cannot split parameters. params always holds at least two entries, so
        // the "&" prefix is always followed by a pair.
        scheme += "/hitch_driver_pool_pre_order?" +
                "hrn_entry=${driverPoolPreOrderDetailUrl.getEntry()}&" +
                "hrn_biz=${driverPoolPreOrderDetailUrl.getBiz()}&" +
                "hrn_bundle=${driverPoolPreOrderDetailUrl.getBundle()}" +
                (params.entries.joinToString(prefix = "&", separator = "&") {
                    "${it.key}=${it.value}"
                })
        // Routing starts from the context the caller supplied, which can be a non-Activity Context
        // on the RN path.
        HelloRouter.build(
            context,
            scheme
        ).start()
    }

    /**
     * 构建拼单订单项模型
     */
    private fun buildPoolOrderItem(
        matchInfo: MatchDriverInfo,
        orderIndex: Int
    ): HLPHPoolOrderItemModel {
        // matchOrder may be null. Every field below then falls back to an empty string, 0, 0.0 or
        // an empty list.
        val matchOrder = matchInfo.matchOrder
        
        // 确定 productCodes
        val productCodes = if (orderIndex == 1 && isPoolAgainEfficiencyImproveEnabled() && matchOrder?.poolAgainInfo != null && matchOrder.poolAgainInfo!!.productCode > 0) {
            // 使用 poolAgainInfo 中的 productCode
            listOf(
                matchOrder.poolAgainInfo!!.productCode
            )
        } else {
            // Only the first slot (orderIndex 1) with the flag on and a poolAgainInfo.productCode
            // above 0 uses that single code. For example, orderIndex 2 always takes
            // matchOrder.productCodes.
            matchOrder?.productCodes ?: emptyList()
        }
        
        // 确定 ext
        val ext = if (orderIndex == 1 && isPoolAgainEfficiencyImproveEnabled() && !matchOrder?.poolAgainInfo?.extOther.isNullOrEmpty()) {
            // 使用 poolAgainInfo 中的 extOther
            matchOrder!!.poolAgainInfo!!.extOther!!
        } else {
            // The same orderIndex 1 and flag rule applies here. A non-empty poolAgainInfo.extOther
            // replaces matchOrder.ext; otherwise ext falls back to "" when matchOrder is null.
            matchOrder?.ext ?: ""
        }
        
        // poolSeq carries orderIndex straight through. detailStartTimeNew and
        // youMeiAdPickUpHitchText are always blank on this path. isExpressOrder is true only for
        // journeyType 2.
        return HLPHPoolOrderItemModel(
            paxJourneyGuid = matchOrder?.journeyId ?: "",
            poolSeq = orderIndex,
            productCodes = productCodes,
            ext = ext,
            hitchPercent = matchOrder?.hitchPercent ?: 0.0,
            detailStartTimeNew = "",
            startPoint = matchOrder?.startAddr?.shortAddr ?: "",
            endPoint = matchOrder?.endAddr?.shortAddr ?: "",
            driverPrice = matchOrder?.driverProPoolFarePrice ?: 0,
            pickUpDistance = matchOrder?.startDistance ?: "",
            distance = matchOrder?.endDistance ?: "",
            isExpressOrder = matchOrder?.journeyType == 2,
            youMeiAdPickUpHitchText = ""
        )
    }

    /**
     * 根据拼单类型获取预行程详情类型
     */
    private fun getPreJourneyDetailType(fromType: Int): Int {
        // Maps the match type to the value sent as enumPreJourneyDetailType. For example, 216
        // gives 4, and any unlisted type such as 0 gives 10.
        return when (fromType) {
            118, 216 -> 4
            214 -> 40
            217 -> 25
            else -> 10
        }
    }

    /**
     * 获取接收来源类型：接客前且有已选乘客单为 19，送客后为 12，其他情况使用匹配信息中的来源
     */
    private fun getReceiveSourceType(
        poolingFrom: Int,
        selectedPaxOrder: MatchDriverInfo?,
        matchInfo: MatchDriverInfo
    ): Int {
        return when {
            // This check runs first. poolingFrom 1 without a selected order falls through to the
            // value from matchInfo rather than 19.
            poolingFrom == 1 && selectedPaxOrder != null -> 19
            // poolingFrom 2 gives 12 whether or not a selected order is passed.
            poolingFrom == 2 -> 12
            else -> matchInfo.receiveSourceType
        }
    }
    
    /**
     * 启动拼单详情页
     * poolAgain实验开启情况下，跳转RN页面
     * 其他情况，使用原生Activity
     *
     * @param context 上下文
     * @param matchInfo 匹配到的拼单信息
     * @param selectedPaxOrder 已选择的乘客订单（可选）
     * @param requestCode 请求码
     * @param poolingFrom 1=接客前, 2=送客后
     * @param preloadData HRN 数据预加载 ID，用于预加载 RN 页面（仅 RN 页面生效）
     * @param skipSourceType 跳过拼单的来源类型
     */
    fun startPoolOrderDetail(
        context: Context,
        matchInfo: MatchDriverInfo,
        selectedPaxOrder: MatchDriverInfo? = null,
        requestCode: Int = -1,
        poolingFrom: Int = 1,
        sessionId: String = "",
        preloadData: String? = null,
        skipSourceType: Int? = null
    ) {
        // 送客后拼快车单
        val isAfterPoolingExpress = poolingFrom == 2 &&
                matchInfo.matchOrder?.journeyType == 2
        // 接客前拼快车单，且已选乘客单处于 PK 状态
        val isBeforeExpressWithPKFirstOrder = poolingFrom == 1
                && matchInfo.matchOrder?.journeyType == 2
                && (selectedPaxOrder?.matchOrder?.pkInfo?.pkState == 1 || selectedPaxOrder?.matchOrder?.pkInfo?.pkState == 2)

        val experimentEnabled = isPoolAgainEfficiencyImproveEnabled()
        val hrnReady = HRN.isReady(driverPoolPreOrderDetailUrl)
        val enabled = isPoolAgainEnabled()
        // Logs the values that feed the branch below, so the reason a given launch went RN or
        // native can be traced.
        Logger.info("HitchDriverPoolOrderDetailManager", "startPoolOrderDetail: experimentEnabled=$experimentEnabled, hrnReady=$hrnReady, enabled=$enabled, isAfterPoolingExpress=$isAfterPoolingExpress, isBeforeExpressWithPKFirstOrder=$isBeforeExpressWithPKFirstOrder, poolingFrom=$poolingFrom, journeyType=${matchInfo.matchOrder?.journeyType}")
        // The RN page opens only when the flag is on and neither express case applies. For
        // example, poolingFrom 2 with journeyType 2 goes native even with the flag on.
        if (enabled && !isAfterPoolingExpress && !isBeforeExpressWithPKFirstOrder) {
            // PoolingTimingType: 接客前=0, 送客后=1
            val poolingTimingType = if (poolingFrom == 1) 0 else 1
            
            // 接客前且有已选乘客单时，传入接客单（poolSeq = 1）和当前单（poolSeq = 2）
            val selectedOrderItem = if (poolingFrom == 1 && selectedPaxOrder != null) {
                // The selected order takes poolSeq 1, so buildPoolOrderItem may replace its
                // productCodes and ext with poolAgainInfo values.
                buildPoolOrderItem(selectedPaxOrder, 1)
            } else {
                // With no selected order, or when poolingFrom is not 1, poolOrdersJson below stays
                // "", and packageOrderInfo is dropped from the URL.
                null
            }
            // The current order is always poolSeq 2, so it never picks up the poolAgainInfo
            // substitution.
            val currentOrderItem = buildPoolOrderItem(matchInfo, 2)
            
            // 序列化为 JSON 并 URL 编码
            val poolOrdersJson = selectedOrderItem
                ?.let { JsonWrapper.toJsonOrNull(listOf(it, currentOrderItem)) }
                ?.let { Uri.encode(it) } ?: ""
            
            // 送客后拼单时传当前单信息
            var poolAgainPaxDetailJson = ""
            // Only after drop-off is the current item sent alone as poolAgainPaxDetail.
            // poolingFrom 1 without a selected order therefore sends neither JSON parameter.
            if (poolingFrom == 2) {
                // If serialization returns null, this becomes "", and the parameter is omitted.
                poolAgainPaxDetailJson = JsonWrapper.toJsonOrNull(currentOrderItem)?.let { Uri.encode(it) } ?: ""
            }
            
            // 司机单 id
            val driverJourneyGuid = matchInfo.driverGuid
            
            // Picks 19, 12 or matchInfo.receiveSourceType, depending on the pooling moment and
            // whether a selected order exists.
            val receiveSourceType = getReceiveSourceType(poolingFrom, selectedPaxOrder, matchInfo)

            // matchInfo.type is the input to getPreJourneyDetailType's fixed mapping.
            val enumPreJourneyDetailType = getPreJourneyDetailType(matchInfo.type)

            // 获取智能化命中附带百分比
            val entireHitchPercent = matchInfo.hitchPercent.toString()
            // Stays null when there is no custom start point or serialization fails, and
            // customStartPoint is then left out of the link.
            val customStartPointParam = matchInfo.customStartPoint
                ?.let { point ->
                    JsonWrapper.toJsonOrNull(point)?.let { Uri.encode(it) }
                }
            
            // 使用 RN 专用跳转方法
            openRnPoolOrderDetail(
                context = context,
                hasReceived = poolingTimingType,  // hasReceived字段表示接客时机（0=接客前，1=送客后）
                driverJourneyGuid = driverJourneyGuid,
                receiveSourceType = receiveSourceType,
                enumPreJourneyDetailType = enumPreJourneyDetailType,
                entireHitchPercent = entireHitchPercent,
                packageOrderInfo = poolOrdersJson,
                poolAgainPaxDetail = poolAgainPaxDetailJson,
                preloadData = preloadData,
                customStartPoint = customStartPointParam
            )
        } else if (requestCode >= 0 && poolingFrom == 1) {
            // 使用原生方式接客前拼单
            HitchDriverPoolingActivity.startWithSelectedPaxOrder(context as Activity, matchInfo, selectedPaxOrder, requestCode, skipSourceType)
        } else if (requestCode >= 0) {
            // Here requestCode is 0 or above and poolingFrom is not 1. The cast requires the
            // context to be an Activity, or a ClassCastException is thrown.
            HitchDriverPoolingActivity.startForResult(context as Activity, matchInfo, requestCode, skipSourceType)
        } else {
            // A negative requestCode (the default -1) starts the screen without waiting for a
            // result, so any Context works.
            HitchDriverPoolingActivity.start(context, matchInfo, skipSourceType)
        }
    }
    
    /**
     * 启动打包订单的拼单详情页
     * poolAgain实验开启情况下，调用RN页面
     * 其他情况，使用原生Activity
     */
    fun startPackagePoolOrderDetail(context: Activity, requestCode: Int, packageOrderInfo: PackageOrderInfo, packageDriverInfo: PackageDriverInfo, index: Int = -1, sessionId: String = "") {
        // This uses the same HitchSp flag as startPoolOrderDetail, but it has no express or PK
        // exclusions.
        val enabled = isPoolAgainEnabled()
        
        // The flag and HRN readiness are logged together for diagnostics.
        Logger.info("HitchDriverPoolOrderDetailManager", "startPackagePoolOrderDetail: enabled=$enabled, experimentEnabled=${isPoolAgainEfficiencyImproveEnabled()}, hrnReady=${HRN.isReady(driverPoolPreOrderDetailUrl)}")
        
        // When the flag is off, the native package pooling screen opens with the given requestCode
        // and index.
        if (enabled) {
            // 从 packageOrderInfo.passengers 构建 poolOrders 数组
            val poolOrders = mutableListOf<HLPHPoolOrderItemModel>()
            // Passengers keep their list order, and poolSeq counts from 1. A null passengers list
            // leaves poolOrders empty. A passenger with null productCodes defaults to listOf(32).
            packageOrderInfo.passengers?.forEachIndexed { idx, passenger ->
                val poolOrderItem = HLPHPoolOrderItemModel(
                    paxJourneyGuid = passenger.journeyId ?: "",
                    poolSeq = idx + 1,  // 从 1 开始
                    productCodes = passenger.productCodes ?: listOf(32),
                    ext = passenger.ext ?: "",
                    hitchPercent = passenger.hitchPercent ?: 0.0,
                    detailStartTimeNew = passenger.detailStartTimeShow,
                    startPoint = passenger.startAddr?.shortAddr ?: "",
                    endPoint = passenger.endAddr?.shortAddr ?: "",
                    driverPrice = passenger.driverProPoolFarePrice ?: 0,
                    pickUpDistance = passenger.startDistance ?: "",
                    distance = passenger.endDistance ?: "",
                    isExpressOrder = passenger.journeyType == 2,
                    youMeiAdPickUpHitchText = ""
                )
                // Items are appended in passenger order, so poolSeq matches their position in the
                // serialized array.
                poolOrders.add(poolOrderItem)
            }
            
            // 序列化为 JSON 并 URL 编码
            val poolOrdersJson = JsonWrapper.toJsonOrNull(poolOrders)
                ?.let { Uri.encode(it) } ?: ""
            
            // packageId is logged before launch. When it is null or empty, openRnPoolOrderDetail
            // leaves it out of the link.
            Logger.info("HitchDriverPoolOrderDetailManager", "startPackagePoolOrderDetail: packageId=${packageOrderInfo.packageId}")
            
            // 司机单 id
            val driverJourneyGuid = packageDriverInfo.driverOrderNo ?: ""
            
            // 接收来源类型固定为 25
            val receiveSourceType = 25
            
            // 使用 RN 专用跳转方法
            openRnPoolOrderDetail(
                context = context,
                hasReceived = 0,  // hasReceived字段表示接客时机（0=接客前，1=送客后）
                driverJourneyGuid = driverJourneyGuid,
                receiveSourceType = receiveSourceType,
                entireHitchPercent = (packageOrderInfo.hitchPercent ?: 0.0).toString(),
                packageOrderInfo = poolOrdersJson,
                packageId = packageOrderInfo.packageId
            )
            
        } else {
            // 使用原生方式
            HitchDriverPoolingActivity.startPackagePooling(context, requestCode, packageOrderInfo, packageDriverInfo, index)
        }
    }

    /**
     * 抢单后启动拼单二期详情页
     */
    fun startPoolAgainDetailAfterReceiveByScheme(
        context: Context,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        productCodes: List<Int>,
        extExtra: String,
        hitchPercent: Double,
        receiveSourceType: Int?
    ) {
        // Builds a single item as poolSeq 2, the same slot the current order uses in
        // startPoolOrderDetail. Fields that are not passed keep the model's own defaults.
        val connectCurrentOrderDetailJson = HLPHPoolOrderItemModel(
            paxJourneyGuid = paxJourneyGuid,
            poolSeq = 2,
            productCodes = productCodes,
            ext = extExtra,
            hitchPercent = hitchPercent
        ).let { JsonWrapper.toJsonOrNull(it)?.let { json -> Uri.encode(json) } ?: "" }

        // Logs the identifiers that the scheme launch carries.
        Logger.info("HitchDriverPoolOrderDetailManager", "startPoolAgainDetailAfterReceiveByScheme: driverJourneyGuid=$driverJourneyGuid, paxJourneyGuid=$paxJourneyGuid, productCodes=$productCodes")

        // This always opens the RN page without checking the flag. hasReceived 1 marks after
        // drop-off, and a null receiveSourceType falls back to 12, the after-drop-off value from
        // getReceiveSourceType. Only poolAgainPaxDetail carries order JSON.
        openRnPoolOrderDetail(
            context = context,
            hasReceived = 1,
            driverJourneyGuid = driverJourneyGuid,
            receiveSourceType = receiveSourceType ?: 12,
            entireHitchPercent = hitchPercent.toString(),
            poolAgainPaxDetail = connectCurrentOrderDetailJson
        )
    }

    /**
     * 判断拼单二期实验是否开启
     *
     * 仅依赖 SP 中的实验开关
     */
    fun isPoolAgainEnabled(): Boolean {
        // This returns exactly the same value as isPoolAgainEfficiencyImproveEnabled, so both
        // gates in this object switch together.
        return isPoolAgainEfficiencyImproveEnabled()
    }

    /**
     * 判断拼单二期实验是否开启
     */
    fun isPoolAgainEfficiencyImproveEnabled(): Boolean {
        // The flag is read from HitchSp on every call, so a config change applies from the next
        // launch on.
        return HitchSp.getExperimentConfig().hitPoolAgainEfficiencyImprove
    }
}
