package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

/**
 * 置顶信息缓存类
 */
data class PushCacheInfo(
    var guid: String? = null, // 唯一标识
    var activityEndTime: String? = null // 活动结束时间
)
