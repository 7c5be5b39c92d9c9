package com.cytavel.hitch.business.main.driver.presenter

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchImageBanner
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.publish.manager.HitchPublishTimeManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.ABSnapshotHolder
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.util.LinkedList
import java.util.Queue

@FlowPreview
class HitchDriverSuccessPresenterImplV2 :
    HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {

    private lateinit var view: HitchDriverSuccessPresenterNewV2.View
    private lateinit var orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
    private lateinit var routeAddressLiveData: MutableLiveData<HitchRouteAddress>
    private var startAddress: HitchRouteAddress? = null
    private var cityTabType = 0
    private var index = 0

    var auditStatus = 0
    var lastLength = 0

    var mainConfigInfo: MainConfigInfo? = null
    private lateinit var businessType: String
    private var startAddress2: HitchRouteAddress? = null
    private var endAddress: HitchRouteAddress? = null
    private var currentTabIndex = 0
    private var currentPage2 = 0
    private var clickJob: Job? = null
    private var currentCityCode2: String? = null
    private lateinit var routeAddressList: List<HitchRouteAddr>

    private val inCityOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private val crossCityOrderQueue: Queue<DriverMatchOrderInfo> = LinkedList()
    private lateinit var addressSource: String
    private lateinit var addressMatchType: String
    private lateinit var departureTimeModify: String
    private var addressRestored = false
    private var cachedIndex: Int? = null

    enum class PublishSource {
        NORMAL_PUBLISH,   // 普通发布
        ONE_KEY_PUBLISH;  // 一键发布
    }


    suspend fun showMatchListViews(
        matchOrderList: DriverMatchOrderList,
        imageBanner: DriverMatchImageBanner?,
        isLoadMore: Boolean,
        hasNext: Boolean,
        pageIndex: Int,
        requestTabIndex: Int
    ) {
        // Tab 4 takes the route list. Note that this call takes its arguments in a different
        // order.
        if (cityTabType == 4) showRouteMatchListViews(
            matchOrderList,
            hasNext,
            pageIndex,
            isLoadMore,
            imageBanner,
            requestTabIndex
        )
        else showNormalMatchListViews(
            matchOrderList,
            imageBanner,
            isLoadMore,
            hasNext,
            requestTabIndex
        )
    }

    /**
     * index and cityTabType are not reset here. auditStatus becomes -1, not 0.
     */
    fun resetState() {
        currentTabIndex = 0
        lastLength = 0
        startAddress = null
        startAddress2 = null
        endAddress = null
        currentCityCode2 = null
        auditStatus = -1
        routeAddressList = listOf()
        addressSource = "1"
        addressMatchType = "6"
        departureTimeModify = "3"
        addressRestored = true
    }

    override fun setEntrance(entrance: String) {
        businessType = entrance
    }


    private suspend fun showNormalMatchListViews(
        matchOrderList: DriverMatchOrderList,
        imageBanner: DriverMatchImageBanner?,
        isLoadMore: Boolean,
        hasNext: Boolean,
        requestTabIndex: Int
    ) {
        //如果地址已经切换，则此次数据请求作废。
        if (isTabChanged(requestTabIndex)) return
        // A page counts as empty only when both the regular and the external lists are null or
        // empty.
        val hasNoData = matchOrderList.list.isNullOrEmpty() && matchOrderList.externalList.isNullOrEmpty()
        //第一页没有更多数据也显示没有更多
        val loadMoreEntity = buildEmptyEntity(!hasNoData && hasNext, index == 1 && hasNoData)
        if (hasNoData) {
            matchOrderList.oneClickPublishCard?.let { oneClickPublishCard ->
                if (index > 1) {
                    view.showDriverOrderList(
                        listOfNotNull(loadMoreEntity),
                        isLoadMore,
                        matchOrderList.recommendMoreIndex,
                        oneClickPublishCard
                    )
                    view.setBottomGone(loadMoreEntity != null)
                    return
                }
                if (!isLoadMore) {
                    view.showDriverOrderList(
                        listOfNotNull(loadMoreEntity),
                        isLoadMore = false,
                        recommendMoreIndex = matchOrderList.recommendMoreIndex,
                        oneClickPublishCard = oneClickPublishCard
                    )
                    if (loadMoreEntity != null) view.setBottomGone(true)
                    // index advances only here and after a non-empty page, so an empty page after
                    // the first never moves it.
                    index++
                    return
                }
            }
            if (index > 1) {
                if (loadMoreEntity != null) {
                    view.showDriverOrderList(
                        listOf(loadMoreEntity),
                        isLoadMore,
                        matchOrderList.recommendMoreIndex
                    )
                }
                view.setBottomGone(loadMoreEntity != null)
            } else {
                if (loadMoreEntity != null) {
                    view.showDriverOrderList(
                        listOf(loadMoreEntity),
                        isLoadMore,
                        matchOrderList.recommendMoreIndex
                    )
                    view.setBottomGone(true)
                } else {
                    view.onPageResume()
                }
            }
        } else {
            if (!isLoadMore) {
                // A fresh load starts with empty queues so that orders from an earlier load do not
                // carry over.
                crossCityOrderQueue.clear()
                inCityOrderQueue.clear()
            }
            //车主已看订单id
            val info = withContext(Dispatchers.IO) {
                val userGuid = DBAccessor.getInstance().getUserInfo().userGuid
                // Scene 30017 on tab 2 reads a separate seen-order store. Otherwise tab 2 reads
                // in-city, tab 3 reads cross-city, and other tabs read no store.
                val driverOrderHasSeeDataForWelfare =
                    if (cityTabType == 2 && requestType2Param?.sceneId == 30017) HitchSp.driverSp().driverOrderHasSeeDataForWelfare
                    else when (cityTabType) {
                        2 -> HitchSp.driverSp().driverOrderHasSeeDataForInCity
                        3 -> HitchSp.driverSp().driverOrderHasSeeDataForCrossCity
                        else -> ""
                    }

                val driverOrderHasSeeList = JsonUtils.parseList(driverOrderHasSeeDataForWelfare, DriverOrderSee::class.java)

                userGuid to driverOrderHasSeeList
            }

            // The tab may have changed while the IO read was suspended, so stale results are
            // dropped here as well.
            if (isTabChanged(requestTabIndex)) return
            val transformAction = { orderInfo: DriverMatchOrderInfo ->
                transformData(info.first, info.second, orderInfo)
            }
            var externalListEntity =
                (matchOrderList.externalList ?: listOf()).map { transformAction(it) }
            val listEntity = (matchOrderList.list ?: listOf()).map { transformAction(it) }
            //增加推荐标题
            if (matchOrderList.recommendMoreText != null && externalListEntity.isNotEmpty()) {
                val headInfo = DriverMatchOrderInfo(recommendMoreText = matchOrderList.recommendMoreText).apply {
                    orderType = 2
                }
                // The header, entity type 18, is added only when there is text and at least one
                // external order. It sits directly before the external orders.
                externalListEntity = listOf(HitchMatchDriverEntity(18, headInfo)) + externalListEntity
            }
            // The resulting order is regular orders, then the header, then external orders, with
            // the footer last before the banner is inserted.
            val dataListEntity = (listEntity + externalListEntity).toMutableList()
            //车主页 加载更多
            if (loadMoreEntity != null) {
                dataListEntity.add(loadMoreEntity)
            }
            imageBanner?.let { insertImageBanner(dataListEntity, it) }
            // Every entry gets the page trace id, including the header and the footer.
            dataListEntity.forEach { matchEntity ->
                matchEntity.returnTraceId(matchOrderList.traceid)
            }
            view.showDriverOrderList(
                datas = dataListEntity,
                isLoadMore = isLoadMore,
                recommendMoreIndex = matchOrderList.recommendMoreIndex,
                oneClickPublishCard = matchOrderList.oneClickPublishCard
            )

            loadMoreEntity?.let { view.setBottomGone(true) }
            index++
        }
    }


    override fun clickButtonPublish() {
        context?.apply {
            // The checks run in order: audit, then start, then destination. Each failure ends the
            // click. Start and destination failures are tracked with types 6 and 7.
            if (handlePublishAudit(this)) return
            startAddress2 ?: run {
                view.showError("未获取当前位置，请输入出发地")
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR,
                    "type" to "6"
                )
                return
            }
            endAddress ?: run {
                view.showError("请输入目的地")
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR,
                    "type" to "7"
                )
                return
            }
            // Experiment switch: publish directly without the time check below
            if (ABSnapshotHolder.isAllCarThrowFree != 0) {
                autoPublish()
                return
            }
            //预先计算出发时间
            var publishStartTime = HitchPublishTimeManager.getPublishStartTime(this, mainConfigInfo, startAddress2?.cityCode == endAddress?.cityCode, false)
                .withSecondOfMinute(0).withMillisOfSecond(0)
            //若发布时间的分钟数不能被5整除，就向上取整，如21:02 -> 21:05，21:09 -> 21:10
            if (publishStartTime.minuteOfHour % 5 != 0) {
                // Joda's plusMinutes carries into the next hour or day, so 21:58 rounds up by 2 to
                // 22:00 and 23:57 becomes 00:00 the next day.
                publishStartTime = publishStartTime.plusMinutes(5 - (publishStartTime.minuteOfHour % 5))
            }
            //发布时间早于可发布最早时间，提醒时间变化
            val publishTimeMillisecond = currentCityCode2.toLongOrDefault(0).takeIf { it != 0L }
            // currentCityCode2 is read as epoch milliseconds here. A null, non-numeric or zero
            // value counts as no chosen time, so it is replaced by the rounded earliest time, the
            // same as a time that is too early.
            if (publishTimeMillisecond == null || DateTime(publishTimeMillisecond).millis < publishStartTime.millis) {
                view.showError("超过可发布最早时间，已自动变更")
                setStartTime(publishStartTime.millis.toString())
                // Marks that the departure time was changed automatically rather than by the user.
                departureTimeModify = "2"
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_PUBLISH_ERROR,
                    "type" to "5"
                )
            }
            // The value is read again after the possible reset. If it is still missing or zero,
            // publishing stops without a message.
            val time = currentCityCode2.toLongOrDefault(0).takeIf { it != 0L } ?: return@apply
            publish(
                source = PublishSource.NORMAL_PUBLISH,
                startAddress = startAddress2,
                endAddress = endAddress,
                time = DateTime(time).toString("yyyy-MM-dd HH:mm") ?: "",
                requestFrom = 4,
                lineType = 0,
                onSuccess = { orderDetail, requestTimeMillis ->
                    handlePublishSuccess(orderDetail, false, requestTimeMillis)
                    coroutineSupport?.launch {
                        // The detail refresh runs only when coroutineSupport is available.
                        publishDetailRefresh(this@HitchDriverSuccessPresenterImplV2)
                    }
                },
                onCancel = { }
            )
        }
    }

}
