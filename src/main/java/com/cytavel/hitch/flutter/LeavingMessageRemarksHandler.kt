/*
 * Serves as a one-argument function that turns the selected remark items into one string and hands
 * it to the callback of the ServiceEntity given at construction.
 */
package com.cytavel.hitch.flutter

import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.sparrow_gateway.entity.ServiceEntity

class LeavingMessageRemarksHandler(private val serviceEntity: ServiceEntity) :
    (ArrayList<PaxRemarkItemDetail>) -> Unit {

    override fun invoke(remarks: ArrayList<PaxRemarkItemDetail>) {
        //拼接：commentId|content,commentId|content
        val leavingMessageBuilder = StringBuilder()
        for (index in remarks.indices) {
            val selectDetail = remarks[index]
            // Items (1, "a") and (2, "b") give "1|a,2|b"; an empty list reaches the callback as an
            // empty string.
            leavingMessageBuilder.append("${selectDetail.commentId}|${selectDetail.content}")
            //不是最后一个时追加分隔符
            if (index != remarks.size - 1) {
                leavingMessageBuilder.append(",")
            }
        }

        serviceEntity.getCallback().onCallback(leavingMessageBuilder.toString())
    }
}
