package com.cytavel.poi.business.search.poi.ui.state

/**
 * <pre>
 * 描述：
 * 处在异常状态时的数据
 * 属性：
 * 1. 异常图标
 * 2. 异常文本
 * 3. 是否显示地图选点按钮
 * 4. 地图选点按钮文本
 * </pre>
 */
data class HLPHPOIAddressListExceptionState(
    /**
     * 资源id
     */
    val exceptionImageResource: Int? = null,
    /**
     * 异常信息
     */
    val exceptionText: String? = null,
    /**
     * 是否显示地图选点按钮
     */
    val openMapSelectVisible: Boolean = false,
    /**
     * 地图选点按钮文本
     */
    val openMapSelectText: String? = null,
    /**
     * 是否显示添加地址的反馈按钮
     */
    val feedbackAddAddressVisible: Boolean = false,
)
