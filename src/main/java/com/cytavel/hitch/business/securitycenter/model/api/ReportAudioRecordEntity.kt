/*
 * Mutable holder for one recording report; ReportAudioRecordRequest sends these as a list.
 */
package com.cytavel.hitch.business.securitycenter.model.api

/**
 * Times default to 0 and strings to empty; orderStatus and role default to null.
 */
data class ReportAudioRecordEntity(
    //oss文件存储路径
    var ossPath: String? = "",
    //oss上传结果
    var ossResult: String? = "",
    //录音开始时间
    var recordStartTime: Long? = 0,
    //录音结束时间
    var recordEndTime: Long? = 0,
    //订单号,guid
    var orderGuid: String? = "",
    //订单状态
    var orderStatus: Int? = null,
    //用户角色
    var role: Int? = null,
    //拆分录音开始时间
    var splitRecordStartTime: Long? = 0,
    //拆分录音结束时间
    var splitRecordEndTime: Long? = 0
)
