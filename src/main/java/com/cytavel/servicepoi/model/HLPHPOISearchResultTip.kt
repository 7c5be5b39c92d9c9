/*
 * Tip banner shown with search results; icon and text are optional, while both colours default to
 * fixed hex strings.
 */
package com.cytavel.servicepoi.model

data class HLPHPOISearchResultTip(

        // 前置图标
        val logo: String? = null,

        // 提醒文案
        val text: String? = null,

        // 文字颜色
        val textColor: String = "#e68a00",

        // 文字背景色
        val backgroundColor: String = "#fff7e6"

)
