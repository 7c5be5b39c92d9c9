package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieDrawable
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.SafeLottieAnimationView

/**
 * Lottie 模板：创意图片地址为 lottie json，循环播放
 */
class HBAdLottieAnimationTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private val lottieView = SafeLottieAnimationView(context)

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_LOTTIE)

    init {
        addView(lottieView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener { performAdClick(it) }
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url ?: return
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.setAnimationFromUrl(url)
        lottieView.playAnimation()
    }

    override fun release() {
        lottieView.cancelAnimation()
        super.release()
    }
}
