/*
 * Loads a paged, month-grouped list of balance records and turns it into one flat list of section
 * headers and record rows for display. loadRecords fetches page one, resets the shared counters
 * and publishes the whole list, and loadMore then fetches later pages using the last shown record
 * as a cursor. A month split across two pages is merged into the stored data, and its new rows
 * join the existing header. Results are published through the items and state LiveData, and
 * pageIndex, itemCounter, sectionMap and recordData persist across calls, so loadRecords must run
 * before loadMore.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BalanceRecordsAction
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.model.item.BalanceHeadData
import com.cytavel.platform.balance.model.response.BalanceRecord
import com.cytavel.platform.balance.model.response.BalanceRecordData
import com.cytavel.platform.balance.model.response.BalanceRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.PlatformBalanceRepo
import kotlinx.coroutines.launch

class BalanceDetailListVM(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val PAGE_SIZE = 60
    }

    /**
     * loadMore sets loading to true on everything it publishes, while loadRecords leaves it false,
     * so the two sources can be told apart.
     */
    private val items: MutableLiveData<ItemData> = MutableLiveData()
    /**
     * Flat position of the next row across all loaded pages; only loadRecords resets it, which
     * keeps sectionMap keys aligned with the combined list.
     */
    private var itemCounter: Int = 0
    private val state: MutableLiveData<ApiState.State> = MutableLiveData()

    /**
     * itemPos -> section
     */
    var sectionMap: LinkedHashMap<Int, BalanceDetailListItem> = LinkedHashMap()

    /**
     * Accumulated month data that mergeRecordData extends in place; loadMore only produces rows
     * once this holds a non-empty month list.
     */
    var recordData: BalanceRecordData? = null

    /**
     * The page to request; loadMore raises it before fetching and lowers it again when a page
     * fails, is the last one or brings nothing, so a retry asks for the same page.
     */
    private var pageIndex: Int = 1

    fun getItems(): MutableLiveData<ItemData> = items

    fun getState(): MutableLiveData<ApiState.State> = state

    /**
     * Each new month adds a header row, then one row per record, and every row's position maps to
     * its header in sectionMap. For example, months A (2 records) and B (1 record) with
     * itemCounter 0 give positions 0 header A, 1–2 records of A, 3 header B and 4 record of B.
     */
    private fun buildListItems(headItem: BalanceDetailListItem?, list: List<BalanceRecordsByMonth>): List<BalanceDetailListItem> {
        val dataList = mutableListOf<BalanceDetailListItem>()
        for (index in 0..list.lastIndex) {
            val month = list[index]

            val item: BalanceDetailListItem
            // For a continued month no header is added and its records are filed under the header
            // already shown.
            if (headItem != null && index == 0) {
                // 第一个月延续上一页的最后一个月，用传入的 item
                item = headItem
            } else {
                item = BalanceDetailListItem().apply {
                    headData = BalanceHeadData().apply {
                        monthTime = month.monthTime
                        totalInAmount = month.totalInAmount
                        totalOutAmount = month.totalOutAmount
                    }
                }
                // A header row maps to itself.
                sectionMap[itemCounter] = item
                itemCounter++
                dataList.add(item)
            }

            month.balanceRecords?.forEachIndexed { itemIndex, itemData ->
                val nextItem = BalanceDetailListItem().apply {
                    balanceRecord = itemData
                    // True only for the first record of a month that got a fresh header here.
                    isFirstInSection = (headItem == null && itemIndex == 0) || (index > 0 && itemIndex == 0)
                }
                sectionMap[itemCounter] = item
                itemCounter++
                dataList.add(nextItem)
            }
        }
        return dataList
    }

    /**
     * Returns only the newly built rows and null when either side has no months, in which case
     * loadMore publishes null items.
     */
    private fun mergeRecordData(preData: BalanceRecordData?, newData: BalanceRecordData?): List<BalanceDetailListItem>? {
        val preList = preData?.balanceRecordsByMonth
        val newList = newData?.balanceRecordsByMonth
        if (preList.isNullOrEmpty() || newList.isNullOrEmpty()) {
            return null
        }
        val preLastMonth = preList.last()
        val newFirstMonth = newList.first()
        // The page boundary split one month: the earlier month's records are replaced by a new
        // list holding both parts, in place inside preData.
        if (preLastMonth.monthTime == newFirstMonth.monthTime) {
            // 上一页的最后一个月和这一页的第一个月，是同一个月。合并数据
            preLastMonth.balanceRecords = ArrayList<BalanceRecord>().apply {
                preLastMonth.balanceRecords?.let {
                    addAll(it)
                }
                newFirstMonth.balanceRecords?.let {
                    addAll(it)
                }
            }
            // 更新数据
            if (newList.size > 1) { // 合并第一个月数据后，剩下的月份追加到后面
                // With only one new month, the in-place merge above already updated preData, so
                // nothing is appended.
                preData!!.balanceRecordsByMonth = concatMonths(preList, newList.subList(1, newList.size))
            }
            // The last value in sectionMap is the header of the month being continued, so the new
            // rows keep extending that section.
            return buildListItems(sectionMap.values.last(), newList)
        } else {
            // 上一页的最后一个月和这一页的第一个月，不是同一个月。直接拼接数据
            preData!!.balanceRecordsByMonth = concatMonths(preList, newList)
            return buildListItems(null, newList)
        }
    }

    /**
     * Builds a fresh list; a null argument adds nothing.
     */
    private fun concatMonths(list1: List<BalanceRecordsByMonth>?, list2: List<BalanceRecordsByMonth>?): List<BalanceRecordsByMonth> {
        val newList = mutableListOf<BalanceRecordsByMonth>()
        list1?.let {
            newList.addAll(it)
        }
        list2?.let {
            newList.addAll(it)
        }
        return newList
    }


    /**
     * lastItem's record guid and createDate are sent as the cursor alongside the page number; a
     * null or non-positive type leaves direction unset.
     */
    fun loadMore(type: Int?, lastItem: BalanceDetailListItem, startDate: String? = null, endDate: String? = null) {
        pageIndex++
        viewModelScope.launch {
            val action = BalanceRecordsAction().apply {
                this.pageIndex = this@BalanceDetailListVM.pageIndex
                pageSize = PAGE_SIZE

                if (type != null && type > 0) {
                    direction = type
                }
                this.lastGuid = lastItem.balanceRecord?.guid
                this.lastCreateDate = lastItem.balanceRecord?.createDate

                this.startDate = startDate
                this.endDate = endDate
            }
            val response = PlatformBalanceRepo.queryBalanceRecords(action)
            if (response.isSuccess) {
                val newData = response.data
                // Months with no time or no records are dropped before merging, so they never
                // produce an empty header.
                newData?.balanceRecordsByMonth = newData?.balanceRecordsByMonth?.filter {
                    !it.monthTime.isNullOrEmpty() && !it.balanceRecords.isNullOrEmpty()
                }

                val mergedList = mergeRecordData(recordData, newData)
                val data = ItemData().apply {
                    loading = true
                    items = mergedList
                }
                // On the last page the index is restored and the result is marked TYPE_END.
                if (newData?.hasMore == false) {
                    // 最后一页，没有更多了
                    pageIndex--
                    data.type = ItemData.TYPE_END
                } else {
                    if (newData?.balanceRecordsByMonth.isNullOrEmpty()) {
                        // 无更多数据，回溯页码
                        pageIndex--
                    }
                    data.type = ItemData.TYPE_NORMAL
                }
                items.value = data
            } else {
                pageIndex--
                items.value = ItemData().apply {
                    loading = true
                    // Response code 103 is reported as TYPE_SPECIAL_ERROR, and any other failure
                    // as TYPE_ERROR.
                    this.type = if (response.code == 103) ItemData.TYPE_SPECIAL_ERROR else ItemData.TYPE_ERROR
                }
            }
        }
    }

    /**
     * Restarts from page one; the loading indicator is hidden before success, empty or error is
     * published.
     */
    fun loadRecords(type: Int?, startDate: String? = null, endDate: String? = null) {
        state.value = ApiState.showLoading()
        pageIndex = 1
        viewModelScope.launch {
            val action = BalanceRecordsAction().apply {
                this.pageIndex = this@BalanceDetailListVM.pageIndex
                pageSize = PAGE_SIZE

                this.startDate = startDate
                this.endDate = endDate

                if (type != null && type > 0) {
                    direction = type
                }
            }
            val response = PlatformBalanceRepo.queryBalanceRecords(action)

            state.value = ApiState.hideLoading()
            if (response.isSuccess) {
                val data: BalanceRecordData? = response.data
                data?.balanceRecordsByMonth = data?.balanceRecordsByMonth?.filter {
                    !it.monthTime.isNullOrEmpty() && !it.balanceRecords.isNullOrEmpty()
                }

                if (data?.balanceRecordsByMonth.isNullOrEmpty()) {
                    // An empty result leaves recordData, sectionMap and itemCounter from any
                    // earlier load untouched.
                    state.value = ApiState.empty(response.code, data?.balanceDetailBlankMsg ?: "")
                } else {
                    recordData = data
                    // Counters are reset only when there is data to show, just before the fresh
                    // list is built from position 0.
                    itemCounter = 0
                    sectionMap.clear()
                    state.value = ApiState.success()

                    items.value = ItemData().apply {
                        items = buildListItems(null, data?.balanceRecordsByMonth!!)
                        hasMore = data.hasMore == false
                    }
                }

            } else {
                state.value = ApiState.error(response.code, response.msg ?: "")
            }
        }
    }

    /**
     * A single publication to the list: the new rows plus flags telling the observer how they were
     * produced.
     */
    class ItemData {
        var loading: Boolean = false
        var type: Int? = null
        var items: List<BalanceDetailListItem>? = null
        var hasMore = false

        companion object {
            const val TYPE_NORMAL = 1
            const val TYPE_ERROR = 2
            const val TYPE_END = 3
            const val TYPE_SPECIAL_ERROR = 4
        }
    }


}
