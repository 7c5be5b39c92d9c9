/*
 * Loads the sender's order history from HitchPassengerRepo in pages of PAGE_SIZE items, filtered
 * to journey type 2, and returns each page as a cold Flow of Resource, so no request is made until
 * the flow is collected. loadFirstPage asks for page 1. loadNextPage asks for the page after
 * loadedPage, which only a successful load updates.
 */
package com.cytavel.express.business.order.history.sender

import androidx.lifecycle.ViewModel
import com.cytavel.hitch.business.model.history.model.api.PassengerOrderListRequest
import com.cytavel.hitch.business.model.history.model.entity.PassengerHistoryOrderListInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.math.ceil

class SenderOrderHistoryViewModel : ViewModel() {

    companion object {
        private const val PAGE_SIZE = 20
    }

    /**
     * Index of the last page that loaded successfully; 0 until the first success.
     */
    private var loadedPage = 0

    /**
     * @param pageIndex 第几页，从1开始
     */
    private fun loadList(pageIndex: Int): Flow<Resource<List<PassengerHistoryOrderListInfo>>> = flow {
        val request = PassengerOrderListRequest().apply {
            this.pageIndex = pageIndex
            this.pageSize = PAGE_SIZE
            journeyTypes = arrayOf(2)
        }
        val response = HitchPassengerRepo.getPassengerHistoryOrderLists(request)
        if (response.isSuccess) {
            val data = response.data
            // Set before emitting, so a loadNextPage made after this page arrives already sees it.
            // On failure it stays unchanged, so the next call retries the same page. For example,
            // after pages 1 and 2 succeed it is 2, and the next call asks for page 3.
            loadedPage = pageIndex
            // Emitted as success even when data or its list is null, so collectors can receive a
            // null list.
            emit(Resource.newSuccess(data?.list))
        } else {
            emit(Resource.newError(null, null, response.msg))
        }
    }

    fun loadFirstPage(): Flow<Resource<List<PassengerHistoryOrderListInfo>>> {
        return loadList(1)
    }

    /**
     * @param currentPage 已加载的条目数
     */
    fun loadNextPage(currentPage: Int): Flow<Resource<List<PassengerHistoryOrderListInfo>>> {
        // Page follows the last page fetched successfully, not the loaded item count.
        val nextPage = loadedPage + 1
        return loadList(nextPage)
    }

}
