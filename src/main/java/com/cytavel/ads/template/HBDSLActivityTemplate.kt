package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.template.type.TemplateType

/**
 * 活动（多点击）DSL 模板：卡片内每个链接自行处理点击，由广告视图按模板内点击上报
 */
class HBDSLActivityTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HBDSLTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_DSL_ACTIVITY)

    override fun onInnerClick(url: String) {
        (interactiveListener as? BaseAdView)?.onTemplateInnerClick(url)
    }
}
