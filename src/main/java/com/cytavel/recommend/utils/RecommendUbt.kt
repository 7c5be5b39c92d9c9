/*
 * Builds analytics events for the recommendation and hot-spot map features and sends each one
 * through the HiUBT tracker. Each report method creates an event, attaches business fields and
 * adds the current trace id from HLMapTraceIdManager under the map session key. Most methods track
 * at once on the caller's thread. The hot-spot show and stick reports run in GlobalScope
 * coroutines, and the recommend exposure serializes on IO before tracking on Main.
 * reportHotSpotAction also writes the last action type and time into the shared
 * RecommendActionInfo holder.
 */
package com.cytavel.recommend.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.recommend.model.IRecommendPoi
import com.cytavel.recommend.ubt.HLRecExposeShowUbt
import com.cytavel.recommend.ubt.HLRecExposeStickUbt
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RecommendUbt {

  /**
   * Builds a tag by appending the business code to a fixed prefix, so mapBusiness 3 gives
   * "HLRecommend_3".
   */
  fun getBusinessIdentify(mapBusiness: Int): String = "HLRecommend_$mapBusiness"

  /**
   * Sends the original and corrected coordinates as strings, so a reader can compare the two
   * positions; isLegalGps is passed through unchanged.
   */
  fun trackLocationCorrection(latOri: Double, lngOri: Double, latCor: Double, lngCor: Double, isLegalGps: String) {
    HiUBT.getInstance().track(BasePointUbtEvent("recommend_location_correction", "ecoexpress").apply {
      putBusinessInfo("lat_ori", latOri.toString())
      putBusinessInfo("lng_ori", lngOri.toString())
      putBusinessInfo("lat_cor", latCor.toString())
      putBusinessInfo("lng_cor", lngCor.toString())
      putBusinessInfo("is_legal_gps", isLegalGps)
      putBusinessInfo(MAP_SESSION_ID, HLMapTraceIdManager.getTraceId())
    })
  }

  /**
   * Only trackLocationCorrection reads this constant; the other methods write the same key as a
   * literal.
   */
  const val MAP_SESSION_ID = "map_session_id"

  /**
   * Only builds the event with the scene type attached; the caller must track it, or nothing is
   * sent.
   */
  fun buildSceneEvent(sceneType:String): BasePointUbtEvent{
    return BasePointUbtEvent("triggerExpose_map_request_apm","ecoexpress").apply {
      putBusinessInfo("sceneType", sceneType)
    }
  }

  /**
   * 曝光-热点区域耗时
   */
  fun reportExposeTimingBasic(
    locationTimeLength: Int,
    pageType: Int,
    mapLocationTimeLength: Int,
    locationTime: Long,
    resultTime: Long,
    startTime: Long
  ) {
    // Delegates with 0 for vowerBit and searchScale.
    reportExposeTiming(
      locationTimeLength,
      pageType,
      mapLocationTimeLength,
      locationTime,
      resultTime,
      startTime,
      0,
      0
    )
  }

  /**
   * 曝光-热点区域耗时
   */
  fun reportExposeTiming(
    locationTimeLength: Int,
    pageType: Int,
    mapLocationTimeLength: Int,
    locationTime: Long,
    resultTime: Long,
    startTime: Long,
    vowerBit: Int,
    searchScale: Int
  ) {
    // Divides by 1000 and clamps negatives to zero, so 1500 becomes 1.5 and -200 becomes 0.0.
    val locationTimeLengthFloat = max(locationTimeLength / 1000.0, 0.0)
    val mapLocationTimeLengthFloat = max(mapLocationTimeLength / 1000.0, 0.0)
    HiUBT.getInstance().track(
      ExposeEvent(
        "ecoexpress",
        "component_default_page",
        "ecoexpress_recommendpoint_timelenth",
        "ecoexpress_recommendpoint_timelenth",
        1
      ).apply {
        putBusinessInfo("locationsuccess_timelength", locationTimeLengthFloat)
        putBusinessInfo("pagetype", pageType)
        putBusinessInfo("maplocationsuccess_timelength", mapLocationTimeLengthFloat)
        putBusinessInfo("locationTime", locationTime.toString())
        putBusinessInfo("resultTime", resultTime.toString())
        putBusinessInfo("startTime", startTime.toString())

        // Each timestamp is sent twice, once under its plain key and once under its Org key, with
        // identical values.
        putBusinessInfo("locationOrgTime", locationTime.toString())
        putBusinessInfo("resultOrgTime", resultTime.toString())
        putBusinessInfo("startOrgTime", startTime.toString())

        putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
      }
    )
  }

  /**
   * Page types 1, 2 and 6 have names; any other value yields an empty string, which then becomes
   * the page name of the click or exposure event.
   */
  private fun pageName(pageType: Int): String {
    return when(pageType){
      1 -> "pax_homepage_new" //推荐专车上车点
      2 -> "ecoexpress_ck_homepage"//推荐送件点
      6 -> "app_homepage_new" //推荐半自助上车点
      else -> ""
    }
  }
  /**
	 * 地图上报-点击热点区域事件(热点区域下单埋点)
	 */
  fun reportHotSpotAction(sceneFrom:Int,actionFrom: Int, selectTime: Long, currentTime: Long,result:Int) {
    // Updates the shared holder before tracking, so later readers of RecommendActionInfo see this
    // action even if tracking fails.
    RecommendActionInfo.setActionType(actionFrom)
    RecommendActionInfo.setActionTime(currentTime)  //曝光操作时间
    HiUBT.getInstance().track(
      BasePointUbtEvent("apm_map_hot_spot","ecoexpress").apply {
        putBusinessInfo("sceneFrom", sceneFrom)
        putBusinessInfo("actionFrom", actionFrom)
        putBusinessInfo("startTimeLength", selectTime.toString())
        putBusinessInfo("endTimeLength", currentTime.toString())
        // Elapsed time in seconds, for example select 10000 and current 12500 give "2.5"; it goes
        // negative if currentTime precedes selectTime.
        putBusinessInfo("rt", ((currentTime - selectTime) / 1000.0).toString())
        putBusinessInfo("result",result)
        putBusinessInfo("startOrgTime",selectTime.toString())
        putBusinessInfo("endOrgTimeLength",currentTime.toString())
        putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
      }
    )
  }

  /**
   * 地图-热点区域拉取结果 查询耗时
   */
  fun reportRecommendLoad(
    pageType: Int,
    locationTime: Long,
    resultTime: Long,
    startTime: Long,
    hotspotTimelength: Int,
    local_count: Int,
    mapTimelength: Int
  ) {
    // Negative inputs are clamped to 0. The values land under other keys: hotspotTimelength goes
    // to recommendLoadRt, local_count to recommendLocationRt and mapTimelength to result.
    val hotspotTimelength = if (hotspotTimelength < 0) 0 else hotspotTimelength
    val local_count = if (local_count < 0) 0 else local_count
    HiUBT.getInstance().track(
      BasePointUbtEvent("apm_map_recommend","ecoexpress").apply {
        putBusinessInfo("recommendLoadRt",hotspotTimelength.toString())
        putBusinessInfo("recommendLocationRt",local_count.toString())
        putBusinessInfo("pagetype", pageType)
        putBusinessInfo("result",mapTimelength.toString())
        putBusinessInfo("locationTime",locationTime.toString())
        putBusinessInfo("resultTime",resultTime.toString())
        putBusinessInfo("startTime",startTime.toString())

        putBusinessInfo("locationOrgTime",locationTime.toString())
        putBusinessInfo("resultOrgTime",resultTime.toString())
        putBusinessInfo("startOrgTime",startTime.toString())

        putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
      }
    )
  }

  /**
   * Process-wide holder of the last recorded action; it starts with type 3 and the time this
   * object was first initialised.
   */
  object RecommendActionInfo {
    private var actionType: Int = 3
    private var actionTime: Long = System.currentTimeMillis()
    fun getActionType() = actionType

    fun setActionType(actionType: Int) {
      this.actionType = actionType
    }

    fun setActionTime(actionTime: Long) {
      this.actionTime = actionTime
    }

    fun getActionTime() = actionTime
  }

	/**
	 * 补贴车-点击上车/送件点
	 */
	fun reportHitchPoiClick(poi: IRecommendPoi?, pageType: Int) {
		// With no POI, nothing is reported.
		if (poi == null) return

		HiUBT.getInstance().track(
			ClickButtonEvent("hitch", pageName(pageType),"move_from_recommended_starting_point").apply {
				putBusinessInfo("lat", poi.mapLat)
				putBusinessInfo("lon", poi.mapLon)
				putBusinessInfo("POI_name",poi.shortAddr)
				putBusinessInfo("POI_id",poi.poiId)
        putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
			}
		)
	}
 fun reportExposeShow(ubt: HLRecExposeShowUbt){
	 // Tracking runs on GlobalScope's default dispatcher, detached from any caller lifecycle, so
	 // the string building below does not block the caller.
	 GlobalScope.launch {
		 //猜你想去 曝光
		 HiUBT.getInstance().track(
			 BasePointUbtEvent("triggerExpose_hotSpot_show", "hitch").apply {
				 putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
				 putBusinessInfo("isZoom", if(ubt.isZoom) 1 else 0)
				 var hotSpotIndex = ""
				 var iDValue = ""
				 // Joins the indices with commas and the ids with semicolons, for example indices
				 // 0 and 2 with ids a and b give "0,2" and "a;b"; an empty list gives empty
				 // strings and a count of 0.
				 ubt.spots.forEachIndexed { index, hotSpot ->
					 if (index != 0){
						 hotSpotIndex += ","
						 iDValue += ";"
					 }
					 hotSpotIndex += hotSpot.index
					 iDValue += hotSpot.id
				 }
				 putBusinessInfo("hotSpotIndex", hotSpotIndex)
				 putBusinessInfo("hotSpotCount", ubt.spots.size)
				 putBusinessInfo("rec_exp", iDValue)
				 putBusinessInfo("rec_expAoiid",ubt.areaId)//区域ID
				//定位位置
					putBusinessInfo("mapLocation", "${ubt.mapLng},${ubt.mapLat}")
					putBusinessInfo("version", ubt.extra.version)
					putBusinessInfo("timestamp",ubt.extra.timestamp.toString())
			 }
		 )
	 }
 }

  /**
   * 热点吸附曝光
   */
  fun reportExposeStick(ubt:HLRecExposeStickUbt){
    GlobalScope.launch {
      HiUBT.getInstance().track(
        BasePointUbtEvent("triggerExpose_hotSpot_stick", "hitch").apply {
          //猜你想去 吸附
          putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
          // With no stuck spot, the id is an empty string.
          putBusinessInfo("mapStickPointid", "${ubt.spot?.id ?: ""}")
          // Each coordinate falls back independently to the map position when the spot or its
          // value is null.
          putBusinessInfo("mapStickLocation", "${ubt.spot?.lng ?: ubt.mapLng},${ubt.spot?.lat ?: ubt.mapLat}")
          // Sends 1 when a spot is present, otherwise 0.
          putBusinessInfo("is_stick",if (ubt.spot != null) 1 else 0)//是否吸附
          putBusinessInfo("stick_action", ubt.source.value)//吸附动作
          putBusinessInfo("version", ubt.extra.version)
          putBusinessInfo("timestamp",ubt.extra.timestamp.toString())
        }
      )
    }
  }

  /**
	 * 补贴车-补贴车推荐点位曝光
	 */
	fun reportRecommendExpose(list: List<com.cytavel.mapbundle.recommend.model.RecommendUbt>, pageType: Int) {
    // The event is built on the IO dispatcher because the list is serialized to JSON there;
    // tracking then happens back on Main.
    GlobalScope.launch(Dispatchers.Main) {
			val event = withContext(Dispatchers.IO) {
				ExposeEvent(
					"hitch", pageName(pageType),
					"recommended_starting_point", "recommended_starting_point",
					1
				).apply {
					val json = JsonUtils.toJson(list)
					// A null serialization result is sent as an empty string.
					putBusinessInfo("display_point", json ?: "")
					putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
				}
			}
			HiUBT.getInstance().track(event)
		}

  }

  /**
   * errorCode is optional; when it is null, the errorcode field is left out of the event.
   */
  fun reportFeedbackExpose(
    errorCode: Int? = null,
    exception: Int,
    currPos: HLLatLonPoint
  ) {
    HiUBT.getInstance().track(
      ExposeEvent(
        "ecoexpress",
        "component_default_page",
        "ecoexpress_recommendpoint_feedback",
        "ecoexpress_recommendpoint_feedback",
        1
      ).apply {
        errorCode?.let { putBusinessInfo("errorcode", it) }
        putBusinessInfo("exception", exception)
        putBusinessInfo("current_lon", currPos.lng)
        putBusinessInfo("current_lat", currPos.lat)
        putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
      }
    )
  }

  /**
   * 货主小程序-起点地址信息状况
   */
  fun reportAddressType(startLat: String, startLon: String) {
    HiUBT.getInstance().track(
      ClickButtonEvent(
        "ecoexpress",
        "component_default_page",
        "ecoexpress_addressType"
      ).apply {
        // start_ad_type is always the fixed value "3", whatever the inputs are.
        putBusinessInfo("start_ad_type", "3")
        putBusinessInfo("start_lat", startLat)
        putBusinessInfo("start_lon", startLon)
        putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
      }
    )
  }

	/**
	 * UBT上报，用于表征地图是否被操作过
	 *
	 * @param poi 被操作后更新的地图中心点
	 * @param pageType 页面类型
	 */
  fun reportMapOperation(poi: IRecommendPoi?, pageType: Int) {
    // With no POI, nothing is reported.
    if (poi == null) return

    HiUBT.getInstance().track(
      ClickButtonEvent("hitch", pageName(pageType), "map_operation").apply {
				putBusinessInfo("lon", poi.mapLon)
				putBusinessInfo("lat", poi.mapLat)
				putBusinessInfo("POI_name", poi.shortAddr)
				putBusinessInfo("POI_id", poi.poiId)
				// Sends both the map coordinates (mapLon/mapLat) and the POI's own lon/lat, so the
				// two positions can differ in the event.
				putBusinessInfo("POI_lon", poi.lon)
				putBusinessInfo("POI_lat", poi.lat)
        putBusinessInfo("map_session_id",HLMapTraceIdManager.getTraceId())
			}
    )
  }

}
