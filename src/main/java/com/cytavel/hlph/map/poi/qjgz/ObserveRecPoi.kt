/*
 * Applies a new recommended poi to the platform map. It first cancels and awaits the previous job,
 * then hands the poi to the animator. Next it waits a bounded time for departure info. Finally it
 * notifies the status and poi observers, selects the poi and reports a bubble tracking event.
 */
package com.cytavel.hlph.map.poi.qjgz

import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendManagerStatus
import com.cytavel.mapcommon.ubt.MapBubbleUbtData
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.recommend.model.DepartureInfo
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.vehiclemap.component.poi.PoiUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

private suspend fun PlatformMapFragment.observeRecPoi(trackJob: Job?, poi: IRecommendPoi?) {
        // Because of the join, the earlier job has finished before the new poi is applied.
        trackJob?.cancelAndJoin()

        animator?.vehiclePoi = PoiUtils.toVehiclePoi(poi)

        poi?.apply {
            // The callback's result, or null on failure or cancellation, resumes the wait; with no
            // callback within 3000 ms, departureInfo becomes null, so the flow always continues.
            departureInfo = withTimeoutOrNull(3000L) {
                suspendCancellableCoroutine<DepartureInfo?> {
                    Logger.info(logTag, "开始获取 DepartureInfo")
                    recommendManager.fetchDepartureInfo(poi, object :
                        RecommendLogCallback<DepartureInfo?>("poi事件监听") {
                        override fun onResult(t: DepartureInfo?) {
                            it.resume(value = t)
                        }

                        override fun onFailed(code: String?, message: String?) {
                            it.resume(value = null)
                        }

                        override fun onCancelled(code: String?, message: String?) {
                            it.resume(value = null)
                        }
                    })
                }
            }
        }

        Logger.info(logTag, "DepartureInfo = ${poi?.departureInfo}")
        observerPair?.second?.onChanged(poi)
        setSelectedPoi(PoiUtils.toVehiclePoi(poi))
        observerPair?.first?.onChanged(HLPHRecommendManagerStatus.STATUS_RECOMMEND_GET_SUCCESS)
        animator?.stopLoading()
        // A null poi still reaches the observers and selection as null, and then the bubble is
        // hidden.
        if (poi == null) {
            animator?.hideBubble()
        }
        mapTracker.ubtMapBubble(
            currentPage = MapBubbleUbtData.Page.PLATFORM.page,
            recommendManager = recommendManager,
            anchor = animator
        )
    }
