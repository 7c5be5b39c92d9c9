/*
 * Prompt text and button label for a search's empty state; both may be null.
 */
package com.cytavel.servicepoi.model

data class HLPHPOISearchEmptyInfo(

    // 空态数据提示语
    val emptyContent: String? = null,

    // 按钮文案
    val buttonContent: String? = null

)
