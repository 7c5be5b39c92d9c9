/*
 * Holds the hitch module's H5 page paths, base URLs, app names and guid query fragments as
 * compile-time constants, and builds full page URLs from them. Each builder gets a base URL from
 * HitchH5Helper using a path constant or a literal, collects query pairs in a fixed order, and
 * passes that list to appendQueryParams. All builders except the insurance one trim the base first
 * and call appendUserParams last. The object keeps no mutable state, so the builders can be called
 * in any order.
 */
package com.cytavel.hitch.environment.h5

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams

/**
 * 顺路拼车模块 H5 URL 配置常量
 */
object HitchH5Config {

    // ==================== Guid 常量 ====================
    const val mainGuidLink = "guid=8d2ec0ee604a44bebe92813d6a7a90d5"
    /** 安全中心 */
    const val safetyCenterPath = "safetycenter"
    const val releaseSchedulePath = "releaseschedule"
    const val orderBannerPath = "orderbanner"
    const val orderActionPath = "orderaction"
    /** 黑名单 */
    const val blackListPath = "black-list"
    const val yourDetailsPath = "your-details"
    const val yourDetailsV2Path = "your-details-v2"
    const val viewDetailsPath = "view-details"
    const val viewPaxDetailsPath = "view-pax-details"
    /**
     * The hitch main and driver life app names equal the path segments of hitchMainBaseUrl and
     * driverLifeBaseUrl below.
     */
    const val driverLifeAppName= "AppHelloHitchDriverLifeH5"
    const val hitchMainAppName= "AppHitchMainH5"//顺路拼车主包
    const val expressGeneralAppName= "AppExpressGeneralH5"
    /** 车辆不符 */
    const val carInconformityPath = "car-inconformity"

    // ==================== H5 基础路径 ====================
    const val hitchH5BaseUrl = "https://m.company.example/AppCompanyHitchH5/"
    const val hitchMainBaseUrl = "https://m.company.example/AppHitchMainH5/"
    const val driverLifeBaseUrl = "https://m.company.example/AppHelloHitchDriverLifeH5/"
    const val bikeMallBaseUrl = "https://m.company.example/AppBikeMallH5/"
    const val hbirdMainBaseUrl = "https://m2.company.example/AppHbirdMainH5/"

    /**
     * These constants already carry the guid= key, so each is a complete query pair as it stands.
     */
    const val guidDc1e = "guid=dc1e998c15ba43219a74bf7f9c9a3706"
    const val guid6a72 = "guid=6a72a166ec4242369c33dca4e41a79dd"
    // ==================== 司机注册相关路径 ====================
    /** H5 路径：司机注册 */
    const val driverApplyBaseUrl = "https://m.company.example/AppHitchDriverApplyH5/"
    const val driverRegisterPath = "driver-register"
    /** H5 路径：司机注册-提交申请成功 */
    const val submitSuccessPath = "submit-success"
    /** H5 路径：车辆信息修改 */
    const val editCarInfoPath = "edit-car-info"
    /** H5 路径：失败原因 */
    const val failReasonPath = "aggregate-page/fail-reason"
    /** H5 路径：司机精简版注册 */
    const val driverApplySimplifiedPath = "driver-apply-simplified"
    /** H5 路径：司机精简版注册 */
    const val driverApplySimplifiedAltPath = "driver-apply-simplified"
    /** H5 路径：补全信息 */
    const val completeInformationPath = "complete-information"
    /** H5 路径：风控信息被拒 */
    const val riskInfoRejectedPath = "risk-info-rejected"
    /** H5 路径：注册冻结 */
    const val registerFreezePath = "register-freeze"
    const val posReportRulesPath = "pos-report-rules"

    // ==================== 其他常用 H5 地址 ====================
    const val articleUrl = "https://m.company.example/ebike-h5/latest/article.html?guid=c149d879151840858ff8246f54bbef90"

    // ==================== Guid 常量 ====================
    const val guidEcc5 = "guid=ecc5eb41e1e544abaefe779049f4e554"
    const val guidBa2b = "guid=ba2bea4485f846b188f6c1fcc109f163"
    const val guidA1e5 = "guid=a1e5a056d3404c88ae5b64eaee9d1e74"
    const val guid4ec1 = "guid=4ec10bd98a154706b3ccf867b31c0b12"
    const val guid5c1f = "guid=5c1fbe442a974f8c84bd55722dacd3b0"
    const val guid79f0 = "guid=79f0e23b4cf7416281ce31ec6286da95"


    // ==================== URL 构建方法 ====================

    /**
     * 构建 your-details URL
     *
     * URL 基础格式：`your-details?hiddenNavigationBar=1&userType=1&tabSource=2&channel=1`
     */
    fun buildYourDetailsUrl(
        userType: Int = 1,
        tabSource: Int = -1,
        channel: String = ""
    ): String {
        // Pairs are appended in insertion order, so hiddenNavigationBar comes first whenever it is
        // added.
        val params = mutableListOf<Pair<String, String>>()

        // An empty channel selects the v2 page through getYourDetailsUrl and adds
        // hiddenNavigationBar=1. A non-empty channel uses the main H5 base with the v1 path and
        // skips that flag, so hiddenNavigationBar and channel never appear together. Example: the
        // defaults give hiddenNavigationBar=1, userType=1, while tabSource 2 with channel 1 gives
        // userType=1, tabSource=2, channel=1.
        val builtUrl = if (channel.isEmpty()) {
            params.add("hiddenNavigationBar" to "1")
            HitchH5Helper.getYourDetailsUrl(yourDetailsV2Path)
        } else {
            HitchH5Helper.getMainH5Url(yourDetailsPath)
        }
        params.add("userType" to userType.toString())

        // -1 means no tab source, so the key is left out rather than sent as -1; 0 and every other
        // value is sent.
        if (tabSource != -1) {
            params.add("tabSource" to tabSource.toString())
        }

        if (channel.isNotEmpty()) {
            params.add("channel" to channel)
        }
        return builtUrl.trim().appendQueryParams(params).appendUserParams()
    }

    /**
     * 构建保险页面 URL
     *
     * 拼接 token、type、from 参数到保险页面 URL
     *
     * @param type 类型
     * @return 拼接完成的保险页面 URL
     */
    fun buildInsuranceUrl(
        type: Int,
        from: String = ""
    ): String {

        // The token is read from DBAccessor on every call, and from is sent even when empty, so
        // the query always has these three keys in this order.
        val params = listOf(
            "token" to DBAccessor.getInstance().getUserAccessor().getToken(),
            "type" to type.toString(),
            "from" to from
        )
        // Unlike the other builders, this result is not trimmed and appendUserParams is not
        // called.
        return HitchH5Helper.getInsuranceDetailUrl("insurance").appendQueryParams(params)
    }


    /**
     * 构建 view-details URL
     *
     * URL 基础格式：`view-details?userType=1&guid=xxx&orderId=xxx&orderStatus=1&source=1&channel=1`
     *
     * @param userType 用户类型
     * @param guid guid
     * @param orderId 订单id
     * @param orderStatus 订单状态
     * @param userGuid 目标用户guid
     * @param source 来源
     * @param channel 渠道
     */
    fun buildViewDetailsUrl(
        userType: Int = 1,
        guid: String,
        orderId: String = "",
        orderStatus: String = "",
        userGuid: String = "",
        source: Int = -1,
        channel: String = ""
    ): String {
        // 获取基础 URL
        val builtUrl = if (channel.isEmpty()) {
            // With no channel the pre-render URL is used, and its flag is true only when userType
            // is 1. Any channel switches to the main H5 base whatever the userType.
            HitchH5Helper.getPreRenderUrl(viewDetailsPath, userType == 1)
        } else {
            HitchH5Helper.getMainH5Url(viewDetailsPath)
        }

        // 构建 query 参数对
        val params = mutableListOf<Pair<String, String>>()

        // 基础参数
        params.add("userType" to userType.toString())
        // guid, orderId and orderStatus are always sent, even as empty strings. The target user
        // guid, source and channel are added only when set.
        params.add("guid" to guid)
        params.add("orderId" to orderId)
        params.add("orderStatus" to orderStatus)

        if (userGuid.isNotEmpty()) {
            // The target user guid is sent under the lowercase key targetuserguid.
            params.add("targetuserguid" to userGuid)
        }

        // -1 means source is unset, as with tabSource; for example, source 3 appends source=3.
        if (source != -1) {
            params.add("source" to source.toString())
        }

        if (channel.isNotEmpty()) {
            params.add("channel" to channel)
        }
        return builtUrl.trim().appendQueryParams(params).appendUserParams()
    }

    /**
     * 车辆不符
     */
    fun buildCarInconformityUrl(paxOrderGuid: String, driverOrderGuid: String, orderStatus: Int): String {
        // The passenger order guid is sent under the key orderGuid, beside driverOrderGuid and the
        // order status as text.
        return HitchH5Helper.getMainH5Url(carInconformityPath).trim().appendQueryParams(
            listOf(
                "orderGuid" to paxOrderGuid,
                "driverOrderGuid" to driverOrderGuid,
                "orderStatus" to orderStatus.toString()
            )
        ).appendUserParams()
    }

    /**
     * 乘客行程高级投诉
     */
    fun buildAdvancedComplainUrl(complainType: Int, paxJourneyGuid: String): String {
        // The two complaint builders differ only in page path; both send paxJourneyGuid and then
        // complainType.
        return HitchH5Helper.getMainH5Url("advanced-complain").trim().appendQueryParams(
            listOf("paxJourneyGuid" to paxJourneyGuid,
                "complainType" to complainType.toString())).appendUserParams()
    }

    /**
     * 乘客行程高级投诉详情页
     */
    fun buildAdvancedComplainDetailUrl(complainType: Int, paxJourneyGuid: String): String {
        return HitchH5Helper.getMainH5Url("advanced-complain-detail").trim().appendQueryParams(
            listOf("paxJourneyGuid" to paxJourneyGuid,
                "complainType" to complainType.toString())).appendUserParams()
    }

    /**
     * 乘客转账（H5）：向行程的另一方转账
     */
    fun getTransferUrl(targetUserId: String, orderGuid: String): String {
        // Both ids are sent as given, with no check for empty values.
        return HitchH5Helper.getMainH5Url("transfer").trim().appendQueryParams(
            listOf("targetUserId" to targetUserId, "orderGuid" to orderGuid)).appendUserParams()
    }

}
