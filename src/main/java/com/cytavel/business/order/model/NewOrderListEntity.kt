/*
 * Keeps the paged order list: cached cards plus paging state. updateFromNet appends each fetched
 * page, refreshTopData overwrites the leading cards in place, and clear resets to page 1.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class NewOrderListEntity constructor(
    var data: ArrayList<NewOrderEntity>? = null,
    var hasNext: Boolean = false,
    var pageNo: Int = 1,
    var offset: String = "",
    var getColdData: Boolean = false,
    var resetPageNo: Boolean = false,
    var endDesc: String? = null,
    var tip: TipEntity? = null
) : Serializable {

    /**
     * Resets to page 1 and marks more data available, so isLoadEnd turns false; offset, endDesc
     * and tip stay.
     */
    fun clear() {
        data?.clear()
        hasNext = true
        pageNo = 1
        getColdData = true
    }

    fun isLoadEnd() = !hasNext

    /**
     * Updates the leading cached entries in place with the given items.
     */
    fun refreshTopData(list: ArrayList<NewOrderEntity>) {
        if (list.isEmpty()) return
        if (data.isNullOrEmpty()) return
        if (data.isNullOrEmpty()) return

        var firstIterator = list.iterator()
        var oldIterator = data?.iterator()

        // Pairs items by position and stops at the shorter list: 3 new items over 5 cached update
        // the first 3.
        while (firstIterator.hasNext()) {
            if (oldIterator?.hasNext() == true) {
                val oldEntity = oldIterator.next()
                val newEntity = firstIterator.next()
                oldEntity.update(newEntity)
            } else {
                break
            }
        }
    }

    /**
     * Appends a fetched page and advances the page number.
     */
    fun updateFromNet(entity: NewOrderListEntity) {
        if (data == null) {
            data = entity.data
        } else {
            entity.data?.also { data?.addAll(it) }
        }
        hasNext = entity.hasNext
        // Counts received pages, so 1 becomes 2, unless resetPageNo in the response puts it back
        // to 1.
        pageNo++
        if (entity.resetPageNo) {
            pageNo = 1
        }
        getColdData = entity.getColdData
        endDesc = entity.endDesc
    }

}
