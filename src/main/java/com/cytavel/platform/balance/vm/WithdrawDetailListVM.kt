/*
 * Loads withdrawal records page by page and turns them into one flat list of month header rows and
 * record rows. getWithdrawRecords starts a fresh query at page 1. It reports loading, error, empty
 * and success through stateLiveData, and posts the first list through itemLiveData. loadMore then
 * fetches later pages, using the last shown record as a cursor, and merges them into recordData. A
 * month that spans two pages is joined under its existing header, and sectionMap with itemCounter
 * records which header each row position falls under.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.WithdrawRecordsAction
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.model.response.WithdrawRecord
import com.cytavel.platform.balance.model.response.WithdrawRecordData
import com.cytavel.platform.balance.model.response.WithdrawRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.PlatformBalanceRepo
import kotlinx.coroutines.launch

class WithdrawDetailListVM(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Page size sent with every request, for both the first page and later ones.
         */
        private const val pageSize = 20
    }

    /**
     * Payload for itemLiveData: getWithdrawRecords fills only items and hasMore, while loadMore
     * sets loaded and one of the status constants.
     */
    class ItemData {
        companion object {
            const val TYPE_LOADED = 1
            const val TYPE_ERROR = 2
            const val TYPE_NO_MORE = 3
            const val TYPE_RELOGIN = 4
        }

        var loaded = false
        var status: Int? = null
        var items: List<WithdrawDetailListItem>? = null
        var hasMore: Boolean = false
    }

    val itemLiveData = MutableLiveData<ItemData>()
    val stateLiveData = MutableLiveData<ApiState.State>()

    /**
     * Keys are row positions in the combined list, counted by itemCounter across pages, and each
     * value is the month header that position falls under; a header maps to itself. Keys only
     * grow, so insertion order is key order and values.last() is the header of the newest row.
     */
    var sectionMap = LinkedHashMap<Int, WithdrawDetailListItem>()

    var recordData: WithdrawRecordData? = null
    /**
     * Page last requested; loadMore raises it before the call and lowers it again on failure, on a
     * final page, or when a page brings no months, so the next call asks for the same index.
     */
    private var pageIndex: Int = 1
    private var itemCounter: Int = 0

    private fun buildItemList(
        claimsItem: WithdrawDetailListItem?,
        withdrawRecordsByMonth: List<WithdrawRecordsByMonth>
    ): List<WithdrawDetailListItem> {
        val list = mutableListOf<WithdrawDetailListItem>()
        withdrawRecordsByMonth.forEachIndexed { index, monthRecords ->
            val monthItem = if (claimsItem == null || index != 0) {
                WithdrawDetailListItem().apply {
                    this.monthTime = monthRecords.monthTime
                    sectionMap[itemCounter++] = this
                    list.add(this)
                }
            } else {
                claimsItem
            }
            monthRecords.withdrawRecords?.forEachIndexed { dayIndex, withdrawRecord ->
                WithdrawDetailListItem().apply {
                    this.withdrawRecord = withdrawRecord
                    // With claimsItem set, month 0 record 0 gives false because it continues the
                    // old section, while month 1 record 0 gives true; without claimsItem, record 0
                    // of every month is true.
                    isFirstInSection =
                        (claimsItem == null && dayIndex == 0) || (index > 0 && dayIndex == 0)
                    // Record rows map to their month header, not to themselves.
                    sectionMap[itemCounter++] = monthItem
                    list.add(this)
                }
            }
        }
        return list
    }

    private fun mergeRecordData(
        last: WithdrawRecordData?,
        new: WithdrawRecordData?
    ): List<WithdrawDetailListItem>? {
        // Without a stored first page there is nothing to append to, so no rows are built.
        if (last == null) {
            return null
        }
        // Copied before the empty check, so the stored flag follows the latest response even when
        // no rows come back.
        last.hasMore = new?.hasMore
        val lastMonths = last.withdrawRecordsByMonth
        val newMonths = new?.withdrawRecordsByMonth
        if (lastMonths.isNullOrEmpty() || newMonths.isNullOrEmpty()) {
            return null
        }
        val lastMonth = lastMonths.last()
        val newMonth = newMonths[0]

        //是否存在相同的月份
        return if (lastMonth.monthTime == newMonth.monthTime) {
            //合并同一个月的列表
            val mergeRecords = mutableListOf<WithdrawRecord>()
            lastMonth.withdrawRecords?.let { mergeRecords.addAll(it) }
            newMonth.withdrawRecords?.let { mergeRecords.addAll(it) }
            // Writes into the month object already held in last's list, so when the response has
            // only this one month no reassignment is needed.
            lastMonth.withdrawRecords = mergeRecords

            //合并月份,去除当月数据
            if (newMonths.size > 1) {
                last.withdrawRecordsByMonth =
                    concatMonths(lastMonths, newMonths.subList(1, newMonths.size))
            }
            //构建新增月份列表
            val lastItem = sectionMap.values.last()
            // The full new list is passed because its first month must still produce record rows;
            // buildItemList only skips that month's header.
            buildItemList(lastItem, newMonths)
        } else {
            // Months differ, e.g. a page ends in one month and the next starts in another, so
            // every new month gets its own header.
            last.withdrawRecordsByMonth = concatMonths(lastMonths, newMonths)
            buildItemList(null, newMonths)
        }
    }

    private fun concatMonths(
        lastMonths: List<WithdrawRecordsByMonth>?,
        newMonths: List<WithdrawRecordsByMonth>?
    ): List<WithdrawRecordsByMonth> {
        val concatMonths = mutableListOf<WithdrawRecordsByMonth>()
        lastMonths?.let { concatMonths.addAll(it) }
        newMonths?.let { concatMonths.addAll(it) }
        return concatMonths
    }


    fun loadMore(
        statusList: List<Int>?,
        lastItem: WithdrawDetailListItem,
        startDate: String?,
        endDate: String?
    ) {
        pageIndex++
        viewModelScope.launch {

            val result = PlatformBalanceRepo.queryWithdrawRecords(
                WithdrawRecordsAction().apply {
                    this.pageIndex = this@WithdrawDetailListVM.pageIndex
                    this.pageSize = WithdrawDetailListVM.pageSize
                    this.applyStatus = statusList
                    // The last shown record's guid and create date go with the page number so the
                    // server can continue after that record.
                    this.lastGuid = lastItem.withdrawRecord?.guid
                    this.lastCreateDate = lastItem.withdrawRecord?.createDate
                    this.startDate = startDate
                    this.endDate = endDate
                }
            )

            if (!result.isSuccess) {
                this@WithdrawDetailListVM.pageIndex--
                itemLiveData.value = ItemData().apply {
                    this.loaded = true
                    // Code 103 is reported as TYPE_RELOGIN, and every other failure as TYPE_ERROR.
                    this.status = if (result.code == 103) {
                        ItemData.TYPE_RELOGIN
                    } else {
                        ItemData.TYPE_ERROR
                    }
                }
                return@launch
            }

            val newRecordData = result.data as WithdrawRecordData?
            //过滤空数据的月份
            newRecordData?.withdrawRecordsByMonth = newRecordData?.withdrawRecordsByMonth?.filter {
                it.monthTime.isNullOrEmpty().not() && it.withdrawRecords.isNullOrEmpty().not()
            }

            val itemList = mergeRecordData(this@WithdrawDetailListVM.recordData, newRecordData)

            //返回的数据为空
            val newMonths = newRecordData?.withdrawRecordsByMonth
            // A final page still publishes whatever rows the merge built, marked TYPE_NO_MORE.
            if (newRecordData!!.hasMore == false) {
                this@WithdrawDetailListVM.pageIndex--
                itemLiveData.value = ItemData().apply {
                    this.loaded = true
                    this.items = itemList
                    this.status = ItemData.TYPE_NO_MORE
                }
                return@launch
            }
            if (newMonths.isNullOrEmpty()) {
                //跳过错误pageIndex
                this@WithdrawDetailListVM.pageIndex--
            }
            // When the page had no months, mergeRecordData returned null, so items is null here
            // but the result is still posted as TYPE_LOADED.
            itemLiveData.value = ItemData().apply {
                this.loaded = true
                this.items = itemList
                this.status = ItemData.TYPE_LOADED
            }
        }
    }

    fun getWithdrawRecords(statusList: List<Int>?, startDate: String?, endDate: String?) {
        stateLiveData.value = ApiState.showLoading()

        // Each fresh query restarts at page 1 and sends no cursor fields.
        pageIndex = 1
        viewModelScope.launch {

            val result = PlatformBalanceRepo.queryWithdrawRecords(
                WithdrawRecordsAction().apply {
                    this.pageIndex = this@WithdrawDetailListVM.pageIndex
                    this.applyStatus = statusList
                    this.startDate = startDate
                    this.endDate = endDate
                    this.pageSize = WithdrawDetailListVM.pageSize
                }
            )
            // Loading is hidden before any outcome is reported, so an error, empty or success
            // state follows it.
            stateLiveData.value = ApiState.hideLoading()
            if (!result.isSuccess) {
                stateLiveData.value = ApiState.error(result.code, result.msg ?: "")
                return@launch
            }

            val rdata = result.data as WithdrawRecordData?
            //过滤空数据的月份
            rdata?.withdrawRecordsByMonth = rdata?.withdrawRecordsByMonth?.filter {
                it.monthTime.isNullOrEmpty().not() && it.withdrawRecords.isNullOrEmpty().not()
            }
            //暂无数据
            val records = rdata?.withdrawRecordsByMonth
            if (records.isNullOrEmpty()) {
                stateLiveData.value =
                    ApiState.empty(result.code, rdata?.withdrawDetailBlankMsg ?: "")
                return@launch
            }

            // Stored state is replaced only after a non-empty result, so an error or empty reply
            // leaves the earlier recordData and sectionMap in place.
            recordData = rdata
            itemCounter = 0
            sectionMap.clear()

            stateLiveData.value = ApiState.success()

            itemLiveData.value = ItemData().apply {
                // Built from a cleared sectionMap, so row positions start again at 0.
                this.items = buildItemList(null, records)
                this.hasMore = rdata?.hasMore == false
            }

        }
    }
}
