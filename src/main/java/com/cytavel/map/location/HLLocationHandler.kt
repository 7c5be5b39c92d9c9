package com.cytavel.map.location

import com.cytavel.map.location.impl.LocationHandlerImpl

object HLLocationHandler {
    /** 间隔单位(毫秒) */
    const val INTERVAL_UNIT = 1000L

    /** 定位回调执行的线程 */
    enum class ListenerExecutor {
        /** 默认执行策略(定位接口本身是在什么线程就在什么线程回调) */
        LISTENER_EXECUTOR_DEFAULT,

        /** IO线程 */
        LISTENER_EXECUTOR_IO,

        /** 主线程 */
        LISTENER_EXECUTOR_MAIN,
    }

    /**
     * Resolved on first access of instance; every caller shares the single LocationHandlerImpl
     * object.
     */
    private val mImpl: IHLLocationHandler by lazy { LocationHandlerImpl }

    val instance: IHLLocationHandler
        get() = mImpl

    interface IHLLocationHandler {
        /**
         * 最后可用位置信息
         */
        fun getLastKnownLocation(): HLLocation?

        /**
         * 获取单次定位信息
         * @param businessInfo 业务信息
         * @param listener 定位回调
         */
        fun getOnceLocation(
            businessInfo: BusinessInfo,
            listener: LocationListener,
            params: Params = Params(),
        )

        /**
         * 开始监听位置信息
         * @param businessInfo 业务信息
         * @param listener 定位回调
         */
        fun startLocation(
            businessInfo: BusinessInfo,
            listener: LocationListener,
            params: Params = Params(),
        )

        /**
         * 停止监听位置信息
         * @param businessInfo 业务信息
         */
        fun stopLocation(businessInfo: BusinessInfo)
    }

    /**
     * 业务类型
     */
    enum class BusinessType {
        /** 拼增旧业务 */
        BUS_SCENE_PH_MIDDLE,

        /** ofo小蓝车 */
        BUS_SCENE_ECO,

        /** 拼车 */
        BUS_SCENE_HITCH,

        /** 情景感知 */
        BUS_SCENE_CONTEXT_AWARE,

        /** 平台 */
        BUS_SCENE_PLATFORM,

        /** appBase */
        BUS_SCENE_APP_BASE,

        /** 单车 */
        BUS_SCENE_BIKE,
    }

    /**
     * 业务信息
     * @param appKey 应用标识
     * @param type 业务类型
     * @param scene 业务场景
     * @param extraInfo 业务额外信息
     */
    data class BusinessInfo @JvmOverloads constructor(
        val appKey: String,
        val type: BusinessType,
        val scene: String,
        val extraInfo: List<BusinessInfo>? = null,
    ) {
        /**
         * The extraInfo list is copied into a new ArrayList, so later changes to the original list
         * do not reach the copy. The nested BusinessInfo entries are shared, not copied.
         */
        fun deepCopy(): BusinessInfo =
            BusinessInfo(
                this.appKey,
                this.type,
                this.scene,
                this.extraInfo?.let { ArrayList(it) },
            )
    }

    /**
     * 业务定位配置
     * @param enableMock 是否允许使用模拟位置
     * @param enableGeo 是否使用地理围栏
     * @param intervalTimes 定位的时间间隔(秒)
     * @param executor 监听器执行所在线程
     */
    data class Params @JvmOverloads constructor(
        val enableMock: Boolean = true,
        val enableGeo: Boolean = false,
        val intervalTimes: Short = 1,
        val executor: ListenerExecutor = ListenerExecutor.LISTENER_EXECUTOR_DEFAULT,
    ) {
        /**
         * Converts seconds to milliseconds as a Long. intervalTimes 5 gives 5000, and the default
         * of 1 gives 1000. Zero or negative values are passed through without any check.
         */
        fun getIntervalMs(): Long = intervalTimes * INTERVAL_UNIT
    }

    /**
     * 定位监听器
     */
    interface LocationListener {
        fun onSuccess(location: HLLocation)

        fun onFailure(
            errorCode: Int,
            errorMsg: String,
        )
    }
}
