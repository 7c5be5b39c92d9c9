/*
 * Loads growth-score records for the VIP detail screen and pushes the accumulated list to the
 * view. loadData runs on the presenter's coroutine scope and queries the platform VipService with
 * the last id held in scoreList. It merges the response into that same entity, then gives the view
 * the page data and whether more can load.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.suspendForResponse
import com.cytavel.userbundle.business.vip.refactory.api.VipService
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreListEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.GrowthBillRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VipScorePresenterImp(
    context: Context,
    val view: VipScorePresenter.View
) : AbstractPresenter(context, view), VipScorePresenter {

    /**
     * This accumulator is shared across calls: its lastId feeds the next request, and its pageData
     * is what the view receives.
     */
    private val scoreList = MissionScoreListEntity(ArrayList())
    private var loadJob: Job? = null

    override fun loadData() {
        loadJob = coroutine.launch {
            val request = UserNetClient.createPlatformService(VipService::class.java)
                .queryGrowthBillInfo(GrowthBillRequest(scoreList.lastId))
            val response = request.suspendForResponse() as HiResponse<MissionScoreListEntity>
            // On a failed response nothing changes, so the list and the load-more state stay as
            // they were.
            if (response.isSuccess) {
                val data = response.data
                scoreList.addList(data)
                scoreList.hasMore = data.hasMore
                view.updateScoreList(scoreList.pageData)
                view.updateLoadMoreState(scoreList.hasMore)
            }
        }
    }
}
