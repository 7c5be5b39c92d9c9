/*
 * Plain holder for an award activity's banner and progress data. Every field is nullable; numbers
 * default to -1 and strings to empty, so a field left at its default can be told apart from one
 * explicitly set to null.
 */
package com.cytavel.hitch.business.model.model.entity

class AwardBannerInfo constructor(
        var buttonDesc:String? = "",
        var activityTitle:String? = "",
        var startTime:Long? = -1,
        var endTime:Long? = -1,
        var acceptTaskImageUrl:String? = "", //已上线版本的banner图，在接新任务的banner栏用
        var bgImageUrl:String? = "",
        var bgColor:String? = "",
        var activityUrl:String? = "",
        var activityRuleUrl:String? = "",
        var activityDetail:String? = "",
        var totalOrderNum:Int? = -1,
        var timeRemaining:Long? = -1L,  //剩余时间
        var activityGuid:String? = "",
        var acceptTaskImageUrlV2:String? = "", //接新任务用的banner图
        var completedOrderNum:Int? = -1
)
