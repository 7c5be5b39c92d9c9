/*
 * Builds a config request from the Flutter parameters, fetches the passenger publish config, and
 * shows the remark dialog with the parsed earlier tags and the fetched options. If the fetch
 * fails, the dialog still opens, with null titles and items. Only the user-id read is moved to the
 * IO dispatcher; the dialog is shown from the caller's context, which must be able to touch the
 * fragment manager. Flutter gets its result only through the confirm listener.
 */
package com.cytavel.hitch.flutter

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.main.driver.model.api.HitchPaxPublishConfigRequest
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.publish.passenger.dialog.HitchPaxPublishRemarkDialog
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkConfigModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItem
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.flutter.model.FlutterRemarkParams
import com.cytavel.hitch.utils.parseRemarkTags
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 展示“给司机留言”弹窗。
 *
 * 流程：拉取发布配置（失败时无配置）→ 构造并展示备注弹窗；
 * 弹窗确认后将结果回传给 Flutter。
 */
internal suspend fun showLeavingMessageRemarkDialog(
    data: FlutterRemarkParams,
    mContext: AppCompatActivity,
    serviceEntity: ServiceEntity
) {
    val remarkConfigRequest = HitchPaxPublishConfigRequest().apply {
        startCityCode = data.startAddress?.cityCode
        endCityCode = data.endAddress?.cityCode
        // A missing distance is sent as 0.
        distance = data.distance ?: 0
        // Any exception or null id becomes "", so the request is still sent.
        userNewId = withContext(Dispatchers.IO) {
            runCatching { DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: "" }.getOrDefault("")
        }
        // True only for the value 1, so null or 2 give false.
        highwayOrder = data.highwayOrder == 1
    }
    //获取发布配置
    val paxConfigRes = HitchPassengerRepo.hitchPaxPublishConfig(remarkConfigRequest).takeIf { it.isSuccess }
    val paxRemarkConfig = paxConfigRes?.data
    val remarks = parseRemarkTags(data.remarkArray ?: emptyList())

    val commentConfigNew = paxRemarkConfig?.commentConfig
    val paxRemarkModel = HitchPaxRemarkConfigModel(
        mainTitle = commentConfigNew?.mainTitle,
        subTitle = commentConfigNew?.subTitle,
        paxRemarkItems = commentConfigNew?.items?.map {
            PaxRemarkItem(
                weight = it.weight,
                commentDesc = it.commentDesc,
                singleOption = it.singleOption,
                comments = ArrayList<String>().apply {
                    // Copies the comments into a fresh ArrayList, so the dialog's list is separate
                    // from the response object.
                    addAll(it.comments)
                },
                commentList = it.commentList.map { detail ->
                    PaxRemarkItemDetail(commentId = detail.commentId, content = detail.content)
                }
            )
        },
        isHasHighWayFee = data.showHighWayModule == "1", //高速
        pubSource = "",
        startAddress = data.startAddress,
        endAddress = data.endAddress
    )

    // The chosen remarks go back to Flutter as "commentId|content" joined by commas, the form remarkArray came in.
    HitchPaxPublishRemarkDialog.newInstance(HitchPaxRemarkModel(remarks, paxRemarkModel)).apply {
        setOnConfirmListener(LeavingMessageRemarksHandler(serviceEntity))
    }.show(mContext.supportFragmentManager)
}
