/*
 * Drives a paged medal ranking screen. initRankingInfo loads the summary for a user and city,
 * while initRankingList and loadMoreRankingList fetch pages of pageSize items starting at the
 * offset kept in fromIndex. Each successful page replaces the value of rankingListData, advances
 * fromIndex, and may raise loadMoreEndData; failures raise netErrorData or loadMoreFailData
 * depending on the page. Observers read these through the getters, and the setters swap whole
 * LiveData instances, so observation must start after any replacement.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.medal.model.api.MedalRankingInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalRankingListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalRankingListItem
import com.cytavel.userbundle.business.medal.service.MedalService
import com.cytavel.userbundle.net.UserNetClient

import io.reactivex.android.schedulers.AndroidSchedulers

class MedalRankingViewModel : ViewModel() {

    private var rankingInfoData = MutableLiveData<MedalRankingInfo?>()
    private var rankingListData = MutableLiveData<ArrayList<MedalRankingListItem>?>()
    private var loadMoreEndData = MutableLiveData<Boolean?>()
    private var loadMoreFailData = MutableLiveData<Boolean?>()
    private var netErrorData = MutableLiveData<Boolean?>()
    /**
     * Fixed page size. fromIndex is the offset of the next page and only grows, by pageSize after
     * each successful page.
     */
    private var pageSize = 20
    private var fromIndex = 0

    fun getLoadMoreEndData(): MutableLiveData<Boolean?> {
        return loadMoreEndData
    }

    fun getLoadMoreFailData(): MutableLiveData<Boolean?> {
        return loadMoreFailData
    }

    fun getNetErrorData(): MutableLiveData<Boolean?> {
        return netErrorData
    }

    fun getRankingInfoData(): MutableLiveData<MedalRankingInfo?> {
        return rankingInfoData
    }

    fun getRankingListData(): MutableLiveData<ArrayList<MedalRankingListItem>?> {
        return rankingListData
    }

    fun initRankingInfo(userId: String, cityCode: String) {
        UserNetClient.createPlatformService(MedalService::class.java)
            .getRankingInfo(MedalRankingInfoRequest().apply {
                this.userNewId = userId
                this.cityCode = cityCode
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<MedalRankingInfo?>() {
                override fun onApiSuccess(hiResponse: HiResponse<MedalRankingInfo?>) {
                    super.onApiSuccess(hiResponse)
                    rankingInfoData.value = hiResponse.data
                }
            })
    }

    /**
     * Uses the stored pageSize and fromIndex, so it sends the same request as loadMoreRankingList.
     */
    fun initRankingList(cityCode: String) {
        initRankingList(cityCode, pageSize, fromIndex)
    }

    fun initRankingList(cityCode: String, pageSize: Int, fromIndex: Int) {
        UserNetClient.createPlatformService(MedalService::class.java)
            .getRankingList(MedalRankingListRequest().apply {
                this.cityCode = cityCode
                this.pageSize = pageSize.toString()
                this.fromIndex = fromIndex.toString()
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ArrayList<MedalRankingListItem>?>() {
                override fun onApiSuccess(hiResponse: HiResponse<ArrayList<MedalRankingListItem>?>) {
                    super.onApiSuccess(hiResponse)
                    rankingListData.value = hiResponse.data
                    // The offset grows by the requested pageSize, not by the number of items
                    // returned: with 20 per page, a page of 7 still moves fromIndex from 20 to 40.
                    this@MedalRankingViewModel.fromIndex += pageSize
                    // Fewer items than requested means there is no further page. Null, 0 items, or
                    // 7 of 20 set loadMoreEndData to true, while a full page of 20 leaves it
                    // untouched.
                    if (hiResponse.data.isNullOrEmpty() || (hiResponse.data?.size ?: 0) < pageSize)
                        loadMoreEndData.value = true
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    // fromIndex here is this call's parameter, so a failed first page at offset 0
                    // reports netErrorData and any later page reports loadMoreFailData; the stored
                    // offset is not advanced.
                    if (fromIndex > 0) {
                        loadMoreFailData.value = true
                    } else
                        netErrorData.value = true
                }
            })
    }

    fun loadMoreRankingList(cityCode: String) {
        initRankingList(cityCode, pageSize, fromIndex)
    }

    fun setLoadMoreEndData(loadMoreEndData: MutableLiveData<Boolean?>) {
        this.loadMoreEndData = loadMoreEndData
    }

    fun setLoadMoreFailData(loadMoreFailData: MutableLiveData<Boolean?>) {
        this.loadMoreFailData = loadMoreFailData
    }

    fun setNetErrorData(netErrorData: MutableLiveData<Boolean?>) {
        this.netErrorData = netErrorData
    }

    fun setRankingInfoData(rankingInfoData: MutableLiveData<MedalRankingInfo?>) {
        this.rankingInfoData = rankingInfoData
    }

    fun setRankingListData(rankingListData: MutableLiveData<ArrayList<MedalRankingListItem>?>) {
        this.rankingListData = rankingListData
    }

}
