package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ads.template.type.TemplateType

/**
 * 动图模板：创意图片为 gif，由图片加载器按动图播放
 */
class HBAdGifTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HBAdImageTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_GIF)
}
