/*
 * One feedback business type shown for selection, with a selected flag and optional tag list.
 */
package com.cytavel.userbundle.business.feedback.model.entity

data class BizEntity(var name: String = "",//问题类型名称
                     var type: Int = -1, // 反馈业务类型
                     var select: Boolean = false,
                     var commonType: ArrayList<String>? = null)
