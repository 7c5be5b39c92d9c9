/*
 * Builds a publish-config request from the service params and the local user id, then fetches the
 * config through the passenger repo. It maps the config's highway-fee section into the dialog
 * model and shows the highway-fee selection dialog. The dialog's confirm callback reports the
 * choice back through the ServiceEntity callback as JSON. If the request fails, every config field
 * becomes null and the dialog still shows, with only the caller-supplied values filled in.
 */
package com.cytavel.hitch.flutter

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson.JSON
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxPublishConfigRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxHighwayFeeSelectDialog
import com.cytavel.hitch.business.publish.passenger.dialog.model.HighwayFeeItem
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxHighwayConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxHighwayModel
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.vehicle.ext.toIntOrDefault

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 打开过路费选择弹框 */
suspend fun showHighwayFeeSelectDialog(
    serviceEntity: ServiceEntity,
    highwayTimeConsumeDiff: Int,
    highwayFeeBearWillType: Int,
    isFromClick: Int,
    minHighwayFee: Int,
    maxHighwayFee: Int,
    startLon: String,
    startLat: String,
    endLon: String,
    endLat: String,
    passengerJourneyGuid: String,
    mContext: AppCompatActivity
) {
    val configRequest = HitchPaxPublishConfigRequest().apply {
        // Missing or non-String city codes fall back to empty strings.
        this.startCityCode = (serviceEntity.params["startCityCode"] as? String) ?: ""
        this.endCityCode = (serviceEntity.params["endCityCode"] as? String) ?: ""
        // A missing or non-String distance gives 0, and 0 is also the default handed to
        // toIntOrDefault.
        this.distance =
            (serviceEntity.params["distance"] as? String)?.toIntOrDefault(0) ?: 0
        // The id is read on the IO dispatcher inside apply, which is allowed because the enclosing
        // function suspends.
        this.userNewId = withContext(Dispatchers.IO) {
            DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
        }

        this.highwayOrder = true
        this.highwayTimeConsumeDiff = highwayTimeConsumeDiff
    }
    val configResponse = HitchPassengerRepo.hitchPaxPublishConfig(configRequest)
        .takeIf { it.isSuccess }
    val configData = configResponse?.data
    val showHighwayConfigModel = configData?.highwayFeeConfig
    val showHighwayModel = HitchPaxHighwayConfigModel(
        mainTitle = if (isFromClick == 1) {
            showHighwayConfigModel?.mainTitleByPax
        } else {
            showHighwayConfigModel?.mainTitleBySystem
        }, subTitle = showHighwayConfigModel?.subTitle, notBearSubTitle = showHighwayConfigModel?.notBearSubTitle, notBearSubTitleRichText = showHighwayConfigModel?.notBearSubTitleRichText, bearRate = showHighwayConfigModel?.bearRate, partiallyBearRate = showHighwayConfigModel?.partiallyBearRate, minHighwayFee = minHighwayFee, maxHighwayFee = maxHighwayFee, highwayFeeItems = showHighwayConfigModel?.items?.map {
            HighwayFeeItem(
                itemMainTitle = it.itemMainTitle,
                itemSubTitle = it.itemSubTitle,
                itemTag = it.itemTag,
                bearHighWayFeeType = it.bearHighWayFeeType
            )
        }
    )
    HitchPaxHighwayFeeSelectDialog.newInstance(
        HitchPaxHighwayModel(
            highwayFeeBearWillType, source = if (isFromClick == 1) 2 else 3,
            config = showHighwayModel, startLon = startLon, startLat = startLat, endLon = endLon, endLat = endLat, paxJourneyGuid = passengerJourneyGuid.takeIf { it.isNotEmpty() },
        )
    ).apply {
        // The caller receives JSON like {"highwayType":"1","highwayAmount":"20"}, with both values
        // as strings; the dialog answers the chosen type, the amount is the fee cap it was given.
        // The dismiss allows state loss, so it still works after the activity has saved state.
        sureCallback = { highwayFeeType ->
            val map = mapOf(
                "highwayType" to highwayFeeType.toString(), "highwayAmount" to maxHighwayFee.toString()
            )
            serviceEntity.getCallback().onCallback(JSON.toJSONString(map))
            dismissAllowingStateLoss()
        }
    }.show(mContext.supportFragmentManager)

}
