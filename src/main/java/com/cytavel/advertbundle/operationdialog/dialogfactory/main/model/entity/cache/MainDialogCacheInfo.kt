package com.cytavel.advertbundle.operationdialog.dialogfactory.main.model.entity.cache

/**
 * 缓存展示的Dialog信息
 */
data class MainDialogCacheInfo(
    var guid: String? = null,// 缓存的guid
    var type: Int = -1, // 缓存的类型
    var maxCount: Int = 0 // 最大展示次数
)
