package com.cytavel.hitch.flutter

import com.cytavel.hitch.business.publish.view.HitchRemarkDialog
import com.cytavel.sparrow_gateway.entity.ServiceEntity

/**
 * “给司机留言”备注弹窗确认监听
 *
 * 将弹窗中选中的备注标签以逗号拼接的字符串形式回传给 Flutter。
 */
internal class LeavingMessageRemarkListener(private val serviceEntity: ServiceEntity) :
    HitchRemarkDialog.OnRemarkListener {

    override fun getRemarks(remarks: ArrayList<String>, hasSelectedHighSpeed: Boolean) {
        // Joins with commas and no trailing separator, so ["a","b"] gives "a,b". An empty list
        // gives "". hasSelectedHighSpeed is never sent.
        val contentCheck = buildString {
            remarks.forEachIndexed { index, str ->
                append(str)
                if (index != remarks.size - 1) {
                    append(",")
                }
            }
        }
        serviceEntity.callback.onCallback(contentCheck)
    }
}
