/*
 * Loads the bill detail list page by page and turns month-grouped bill records into a flat list of
 * month header items and record items. loadBillRecords must run first: it resets the page counter,
 * the running item position and sectionMap, and stores the response in billRecordData. loadMore
 * then asks for the next page, passing the last shown record's trade number and finish time, and
 * merges the new months into billRecordData. It posts only the newly built items. Page state goes
 * to stateLiveData and list results go to itemsLiveData as an ItemData.
 */
package com.cytavel.platform.balance.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.platform.balance.model.api.BillRecordsAction
import com.cytavel.platform.balance.model.item.BillDetailListItem
import com.cytavel.platform.balance.model.item.BillHeadData
import com.cytavel.platform.balance.model.response.BillRecord
import com.cytavel.platform.balance.model.response.BillRecordData
import com.cytavel.platform.balance.model.response.BillRecordsByMonth
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.net.PlatformBalanceRepo
import kotlinx.coroutines.launch

/**
 *
 * @desc  账单明细列表页 ViewModel
 *
 *
 */
class BillDetailListVM(application: Application) : AndroidViewModel(application) {

    /**
     * 页面状态 liveData
     */
    val stateLiveData = MutableLiveData<ApiState.State>()

    /**
     * 列表数据 liveData
     */
    val itemsLiveData = MutableLiveData<ItemData>()

    /**
     * 列表内容实体
     */
    class ItemData {

        // Values for type, which only loadMore sets; the ItemData posted by loadBillRecords leaves
        // type null.
        companion object {
            const val TYPE_NORMAL = 1
            const val TYPE_ERROR = 2
            const val TYPE_NO_MORE = 3
            const val TYPE_RELOGIN = 4
        }

        var success: Boolean = false

        /**
         * 当前操作类型，上拉加载更多查询结果只有以下情况：
         * 1.查询到了新一页的数据,TYPE_NORMAL
         * 2.查询数据失败，TYPE_ERROR
         * 3.查询到了新一页的数据，但是没有更多，TYPE_NO_MORE
         * 4.用户登录失效，TYPE_RELOGIN
         */
        var type: Int? = null

        /**
         * 查询到的新一页数据
         */
        var items: List<BillDetailListItem>? = null

        /**
         * 当下拉刷新成功时，为 true 代表后台返回没有更多
         */
        var hasMore: Boolean = false
    }

    /**
     * 当前查询到的开始页码
     */
    private var pageIndex = 1

    /**
     * 当前item的index，由于按日期分组，按月条影响index，
     * 每有一个条目itemIndex++
     */
    private var itemIndex = 0

    /**
     * 当前查到的账单列表数据
     */
    var billRecordData: BillRecordData? = null

    /**
     * 下标对应条目所属的section条
     */
    var sectionMap = LinkedHashMap<Int, BillDetailListItem>()

    /**
     * Sent as pageSize both on the first load and on every loadMore.
     */
    companion object {

        /**
         * 分页大小
         */
        private const val PAGE_SIZE = 20
    }

    /**
     * 加载更多账单
     * @param payType 搜索条件-收支类型
     * @param payChannel 搜索条件-支付方式
     * @param lastItem 当前列表最后的条目
     */
    fun loadMore(payType: String?, payChannel: String?, lastItem: BillDetailListItem, startDate: String?, endDate: String?) {
        // The page number is advanced before the request so the action carries the next page, and
        // every branch below that yields no further page steps it back. Example: after the first
        // load pageIndex is 1, this makes it 2, and a failed request returns it to 1.
        pageIndex++
        viewModelScope.launch {
            val action = BillRecordsAction().apply {
                this.pageIndex = this@BillDetailListVM.pageIndex
                this.pageSize = PAGE_SIZE
                if (!payChannel.isNullOrEmpty()) {
                    this.payChannel = payChannel
                }
                if (!payType.isNullOrEmpty()) {
                    this.payType = payType
                }

                // 请求参数传递上当前条目的信息
                lastFundTradeNo = lastItem.billRecord?.fundTradeNo
                // Like lastFundTradeNo, this is null when lastItem has no billRecord, as for a
                // month header item built by buildDetailItems.
                lastFinishTime = lastItem.billRecord?.finishTime
                this.startDate = startDate
                this.endDate = endDate
            }
            val response = PlatformBalanceRepo.queryBillRecords(action)
            val value = ItemData()
            if (response.isSuccess()) {

                // 过滤掉空数据
                response.data?.billRecordsByMonth = response.data?.billRecordsByMonth?.filter {
                    // A month is dropped when its monthTime or its record list is null or empty,
                    // so mergeBillRecords and buildDetailItems only see months that yield a header
                    // and at least one record.
                    !(it.monthTime.isNullOrEmpty() || it.billRecords.isNullOrEmpty())
                }

                // 合并更多条将账单数据
                val mergeDetailItems = mergeBillRecords(billRecordData, response.data)
                // Read after the filter, so a page whose months were all dropped counts as having
                // no more month data.
                val moreData = response.data?.billRecordsByMonth

                value.success = true
                // Holds only the items built for the new page, or null when mergeBillRecords finds
                // no stored data or an empty month list.
                value.items = mergeDetailItems
                // Only an explicit false ends paging; a null hasMore falls into the branch below.
                if (response.data?.hasMore == false) {
                    // 已经没有更多了，将之前自增的PageIndex再减回去
                    pageIndex--
                    value.type = ItemData.TYPE_NO_MORE
                } else {
                    // 若没有更多月的数据，也需要将之前自增的PageIndex再减回去
                    if (moreData.isNullOrEmpty()) {
                        pageIndex--
                    }
                    value.type = ItemData.TYPE_NORMAL
                }
            } else {
                // 出错以后，需要将刚刚自增的PageIndex再减回去
                pageIndex--

                value.success = true
                if (response.code == 103) {
                    value.type = ItemData.TYPE_RELOGIN
                } else {
                    // 默认状态也按照 error 处理
                    value.type = ItemData.TYPE_ERROR
                }
            }
            // viewModelScope runs on the main thread, so value is set directly rather than through
            // postValue.
            itemsLiveData.value = value
        }
    }

    /**
     * 账单明细请求
     * @param payType 搜索条件-收支类型
     * @param payChannel 搜索条件-支付类型
     */
    fun loadBillRecords(payType: String?, payChannel: String?, startDate: String?, endDate: String?) {
        // Set before the coroutine starts so loading shows at once; pageIndex is reset so a new
        // filter always restarts from the first page.
        stateLiveData.value = ApiState.showLoading()
        pageIndex = 1
        viewModelScope.launch {
            val action = BillRecordsAction().apply {
                this.pageIndex = this@BillDetailListVM.pageIndex
                this.pageSize = PAGE_SIZE
                this.startDate = startDate
                this.endDate = endDate
                if (!payChannel.isNullOrEmpty()) {
                    this.payChannel = payChannel
                }
                if (!payType.isNullOrEmpty()) {
                    this.payType = payType
                }
            }
            val response = PlatformBalanceRepo.queryBillRecords(action)

            // Loading is hidden before any outcome is posted, and each path below then posts
            // empty, success or error.
            stateLiveData.value = ApiState.hideLoading()
            if (response.isSuccess()) {
                // 过滤掉空月份数据
                response.data?.billRecordsByMonth = response.data?.billRecordsByMonth?.filter {
                    // Same filter as in loadMore; if no month survives it, the page shows the
                    // empty state.
                    !(it.monthTime.isNullOrEmpty() || it.billRecords.isNullOrEmpty())
                }

                val moreData = response.data?.billRecordsByMonth
                if (moreData.isNullOrEmpty()) {
                    // 为空提示文案以后台返回到为准
                    stateLiveData.value = ApiState.empty(response.code, response.data?.billRecordBlankMsg ?: "")
                } else {
                    // Only a non-empty first page replaces billRecordData and resets itemIndex and
                    // sectionMap; after an empty or failed load the previous values remain, and a
                    // later loadMore merges into them.
                    billRecordData = response.data
                    itemIndex = 0
                    sectionMap.clear()
                    stateLiveData.value = ApiState.success()

                    val value = ItemData()
                    value.items = buildDetailItems(null, moreData)
                    value.hasMore = response.data?.hasMore == false
                    itemsLiveData.value = value
                }
            } else {
                stateLiveData.value = ApiState.error(response.code, response.msg ?: "")
            }
        }
    }

    /**
     * 将分月的账单数据，并到即是数据里去，条件是：两个月份都不为空，否则返回 null
     * @param src 即是数据
     * @param more 更多数据
     */
    private fun mergeBillRecords(src: BillRecordData?, more: BillRecordData?): List<BillDetailListItem>? {
        // Returning null here makes loadMore post no items, for instance when no first page has
        // been stored yet.
        if (src == null || more == null) {
            return null
        }
        val srcBillRecordsByMonth = src.billRecordsByMonth
        val moreBillRecordsByMonth = more.billRecordsByMonth
        if (srcBillRecordsByMonth.isNullOrEmpty() || moreBillRecordsByMonth.isNullOrEmpty()) {
            return null
        }

        // Both lists are non-empty at this point, so last() and first() cannot throw.
        val srcLocalFitstMonthData = srcBillRecordsByMonth.last()
        val srcMoreFitstMonthData = moreBillRecordsByMonth.first()

        // Only the last loaded month and the new page's first month are compared. When they match, the new page's first
        // month continues that month instead of starting a new section.
        if (srcLocalFitstMonthData.monthTime == srcMoreFitstMonthData.monthTime) {

            // 两个月数据月份相同,合并到即是数据去
            val srcRecords = mutableListOf<BillRecord>()
            srcLocalFitstMonthData.billRecords?.let {
                srcRecords.addAll(it)
            }
            srcMoreFitstMonthData.billRecords?.let {
                srcRecords.addAll(it)
            }
            // This replaces the records of src's last month in place. billRecordData therefore
            // holds the merged records even when more has a single month and billRecordsByMonth is
            // not reassigned.
            srcLocalFitstMonthData.billRecords = srcRecords

            // Example: src months [Mar, Feb] and more [Feb, Jan] give [Mar, Feb with both pages'
            // records, Jan]; with more [Feb] alone the list stays [Mar, Feb] and only Feb's
            // records grow.
            if (moreBillRecordsByMonth.size > 1) {
                // 将第一个月以后的数据重新赋值
                src.billRecordsByMonth = concatMonths(srcBillRecordsByMonth, moreBillRecordsByMonth.subList(1, moreBillRecordsByMonth.size))
            }

            // The last value in sectionMap is the header of the last item already in the list, so
            // the new page's first month attaches to it and gets no second header.
            return buildDetailItems(sectionMap.values.last(), moreBillRecordsByMonth)
        }

        // 两个月不相同,简单合并月数据
        src.billRecordsByMonth = concatMonths(srcBillRecordsByMonth, moreBillRecordsByMonth)
        // Example: src [Mar] and more [Feb, Jan] give [Mar, Feb, Jan], and each month of the new
        // page gets its own header.
        return buildDetailItems(null, moreBillRecordsByMonth)
    }

    /**
     * 合并两组月账单数据
     */
    private fun concatMonths(src: List<BillRecordsByMonth>?, more: List<BillRecordsByMonth>?): List<BillRecordsByMonth> {
        // Always builds a new list, leaving src and more unchanged; a null list adds nothing.
        val data = mutableListOf<BillRecordsByMonth>()
        src?.let {
            data.addAll(it)
        }
        more?.let {
            data.addAll(it)
        }
        return data
    }

    /**
     * 将分月的账单数据转换为 条目数据
     * @param lastSrc 最后的即时月数据
     * @param moreBillRecordsByMonth 待转换的新数据+即时数据
     */
    private fun buildDetailItems(lastSrc: BillDetailListItem?, moreBillRecordsByMonth: List<BillRecordsByMonth>): List<BillDetailListItem> {

        // itemIndex keeps counting across calls, so it matches each new item's list position only
        // if the caller appends the returned items after all earlier ones. Example: a first page
        // with Mar (2 records) and Feb (1 record) gives positions 0 Mar header, 1–2 Mar records, 3
        // Feb header and 4 Feb record, and leaves itemIndex at 5.
        val data = mutableListOf<BillDetailListItem>()

        moreBillRecordsByMonth.forEachIndexed { index, monthData ->
            var sectionItem: BillDetailListItem? = null

            // Only the first month of a continuing page reuses lastSrc; that month emits no header
            // item, and its records map to the existing header.
            if (lastSrc != null && index == 0) {

                // 若即时数据不为空，并且本次迭代的数据是第一次,sectionItem默认为即时数据里面最后一个,index需要cover到最后一个
                sectionItem = lastSrc
            } else {

                // 月份时间条
                sectionItem = BillDetailListItem()
                // Header totals come from this month's data alone; a month continued by a later
                // page keeps the header built from its first page.
                sectionItem.headData = BillHeadData().apply {
                    monthTime = monthData.monthTime
                    totalInAmount = monthData.totalInAmount
                    totalOutAmount = monthData.totalOutAmount
                }
                sectionMap[itemIndex] = sectionItem
                itemIndex++
                data.add(sectionItem)
            }

            val records = monthData.billRecords

            // 条目（cell）,按月份数据所属index确定条目所属section条
            records?.forEachIndexed { recordIndex, record ->

                val billDetailItem = BillDetailListItem().apply {
                    // isFirstInSection below is true only for the first record of a month that got
                    // a new header in this call. Example: with lastSrc set, all records of month 0
                    // are false, and record 0 of month 1 is true.
                    billRecord = record
                    // 在第一个月份的第一个条目时，标记当前即是数据已经有分割条
                    // 或者不是第一个月，但是是月份的第一个数据，也打上分割条的标记
                    isFirstInSection = (lastSrc == null && recordIndex == 0) || (index > 0 && recordIndex == 0)
                }
                // Each record's position maps to its month header, so sectionMap gives the header
                // for any list position; for the example above, positions 0–2 map to Mar and 3–4
                // to Feb.
                sectionMap[itemIndex] = sectionItem
                itemIndex++
                data.add(billDetailItem)
            }

        }

        return data
    }
}
