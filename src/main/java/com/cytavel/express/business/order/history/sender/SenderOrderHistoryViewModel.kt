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
        // Page comes from the loaded item count: 0 gives page 1, 20 gives page 2, 25 gives
        // ceil(1.25) + 1 = page 3.
        val nextPage = ceil(currentPage.toDouble() / PAGE_SIZE).toInt() + 1
        return loadList(nextPage)
    }

}
