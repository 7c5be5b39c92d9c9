package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy

/**
 * 图片模板：展示创意的图片，点击上报创意链接
 */
open class HBAdImageTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    protected val imageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_IMAGE)

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener { performAdClick(it) }
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url ?: return
        // Animated images (gif) play through the same loader.
        ImageLoaderManager.loadImage(ImageRequestStrategy.fromUrl(url), imageView)
    }
}
