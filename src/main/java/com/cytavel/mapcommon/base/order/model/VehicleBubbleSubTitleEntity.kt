package com.cytavel.mapcommon.base.order.model

class VehicleBubbleSubTitleEntity {
    //气泡副标题实体：用于描述气泡副标题展示的逻辑
    //visible： 是否显示
    //clickable: 是否可以点击
    //title： 标题
    //callback: 点击回调
    var visible: Boolean = false
    var clickable: Boolean = false
    /**
     * Empty by default; CharSequence also allows styled text.
     */
    var title: CharSequence = ""
    var callback: (() -> Unit)? = null
}
