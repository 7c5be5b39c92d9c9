/*
 * Loads the candidate routes for a driver journey, turns each path's encoded point strings into
 * map DrivePath objects, and sends back which routes are selected. Set driverJourneyGuid before
 * collecting either flow. getRoutes fills both LiveData holders with the same Path objects.
 * chooseRoute then reads their chosen flags, so with no loaded paths the strategy list it sends is
 * null. Code that changes a Path's chosen flag in place calls refreshPaths so observers see it.
 */
package com.cytavel.hitch.business.match.route.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.TMC
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteRequest
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteResponse
import com.cytavel.hitch.business.model.driver.HitchDriverModifyOrderRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.map.utils.parseDoubleOrDefault
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class HitchRouteSelectVM constructor(application: Application) :
    AndroidViewModel(application) {

    private val routesLiveData: MutableLiveData<HitchDriverMatchRouteResponse> by lazy { MutableLiveData<HitchDriverMatchRouteResponse>() }
    private val pathsLiveData: MutableLiveData<List<HitchDriverMatchRouteResponse.Path>> by lazy { MutableLiveData<List<HitchDriverMatchRouteResponse.Path>>() }
    val route: LiveData<HitchDriverMatchRouteResponse> = routesLiveData
    val paths: LiveData<List<HitchDriverMatchRouteResponse.Path>> = pathsLiveData

    /**
     * Empty means no journey, and both flows then finish without emitting anything.
     */
    var driverJourneyGuid = ""

    // Points are "lng,lat" pairs separated by ';'
    private fun toDrivePath(path: HitchDriverMatchRouteResponse.Path): DrivePath = DrivePath().apply {
        // Each response step becomes one DriveStep, and a null steps list gives a path with an
        // empty step list.
        steps = arrayListOf<DriveStep>().also { steps ->
            path.steps?.forEach {
                steps.add(
                    DriveStep().apply {
                        polyline = arrayListOf<LatLonPoint>().also { polyline ->
                            if (!it.points.isNullOrEmpty()) {
                                it.points?.split(";")?.forEach {
                                    val points = it.split(",")
                                    if (points.size == 2) {
                                        // The string gives longitude first but LatLonPoint takes
                                        // latitude first, so "116.4,39.9" becomes
                                        // LatLonPoint(39.9, 116.4). A segment that does not split
                                        // into exactly two parts is dropped.
                                        polyline.add(LatLonPoint(points[1].parseDoubleOrDefault(), points[0].parseDoubleOrDefault()))
                                    }
                                }
                            }
                        }
                        // Each traffic segment gets its own polyline, parsed the same way, plus
                        // its status, and is appended to the step's TMC list.
                        it.tmcs?.also { tmcs ->
                            if (!tmcs.isNullOrEmpty()) {
                                tmcs.forEach {
                                    TMC().apply {
                                        polyline = arrayListOf<LatLonPoint>().also { polyline ->
                                            it.polyline?.split(";")?.forEach {
                                                val points = it.split(",")
                                                if (points.size == 2) {
                                                    polyline.add(LatLonPoint(points[1].parseDoubleOrDefault(), points[0].parseDoubleOrDefault()))
                                                }
                                            }
                                        }
                                        status = it.status
                                    }.also {
                                        getTMCs().add(it)
                                    }
                                }
                            }

                        }
                    }
                )
            }
        }
    }

    fun getRoutes(): Flow<Resource<Any>> = flow {
        // No loading state is emitted here, so collectors see an empty flow.
        if (driverJourneyGuid.isEmpty()) return@flow
        emit(Resource.newLoading())
        val request = HitchDriverMatchRouteRequest().apply {
            driverOrderId = driverJourneyGuid
        }
        val response = HitchDriverRepo.getMatchRoute(request)
        response.run {
            if (this.isSuccess) {
                emit(Resource.Success())
            } else {
                emit(Resource.newError(msg = this.msg))
                // Returning before the LiveData writes keeps the previously loaded routes in place
                // on failure.
                return@flow
            }
        }
        // When no path is chosen, choose all of them
        response.data?.paths?.let { paths ->
            if (paths.all { !it.chosen }) {
                paths.forEach {
                    it.chosen = true
                }
            }
        }
        // LiveData's value setter must run on the main thread, so this flow has to be collected
        // there.
        routesLiveData.value = response.data
        // onEach returns the same list, so paths and route share the Path objects, each now
        // carrying its converted drivePath.
        pathsLiveData.value = routesLiveData.value?.paths?.onEach {
            it.drivePath = toDrivePath(it)
        }
    }

    fun chooseRoute(): Flow<Resource<Int>> = flow {
        if (driverJourneyGuid.isEmpty()) return@flow
        val strategies = (pathsLiveData.value)?.map {
            HitchDriverModifyOrderRequest.Strategy().apply {
                // For three paths where only the second is unchosen, this gives selected 1, 0, 1,
                // and a success then emits 2.
                selected = (if (it.chosen) 1 else 0)
                strategyName = it.strategy
            }
        }
        val response = HitchDriverRepo.modifyOrder(
            driverOrderGuid = driverJourneyGuid, actionType = 4, routeStrategies = strategies)
        if (response.isSuccess) {
            emit(Resource.newSuccess(data = strategies?.count { it.selected == 1 } ?: 0))
        } else {
            // Unlike the error in getRoutes, this one also carries the response code.
            emit(Resource.newError(msg = response.msg, code = response.code))
        }
    }

    fun refreshPaths(){
        // Reassigning the same list makes LiveData notify observers again, which it would not do
        // when only fields inside the Path objects change.
        pathsLiveData.value = pathsLiveData.value
    }

}
