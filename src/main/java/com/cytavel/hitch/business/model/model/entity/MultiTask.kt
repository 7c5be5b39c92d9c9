/*
 * Holds one task entry as mutable properties: titles, icon, button text and link, status, progress
 * counts, date strings, user tags and stage offers.
 */
package com.cytavel.hitch.business.model.model.entity

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and the var
 * properties give setters for bean-style mapping. Progress is currentProgress out of
 * totalProgress, for example 3 of 5; both start at 0. The dates stay unparsed strings. Each
 * instance gets its own empty lists.
 */
class MultiTask(

    var taskGroupCode: String = "",//任务编码
    var mainTitle: String = "",//任务主标题
    var taskImgUrl: String = "",//任务图标
    var taskCode: String = "",
    var taskGuid: String = "",
    var expertId: String = "",
    var taskName: String = "",//任务名称
    var guideDesc: String = "",
    var guideAwardDesc: String = "",//任务奖励文案
    var btnName: String = "",//按钮文案
    var btnLink: BtnLink? = null,
    var taskStatus: String = "",
    var finishTaskActionDesc: String = "",//任务按钮文案
    var totalProgress: Int = 0,//任务进度总数
    var currentProgress: Int = 0,//任务进度完成数
    var progressUnit: String = "",//任务进度
    var startDate: String = "",//开始时间
    var completeDate: String = "",//完成时间
    var expireDate: String = "",//过期时间
    var offerExpireDate: String = "",
    var taskTimeRangeDesc: String = "",//任务时效性
    var taskSendType: Int = 0,
    var titleBarName: String = "",
    var titleBarUrl: String = "",
    var titleBarBtnName: String = "",

    var userTags: MutableList<UserTags> = mutableListOf(),

    var stageOffers: MutableList<StageOffer> = mutableListOf()
)
