package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * DSL 模板：按创意 segment 的 styleUrl 渲染魔方卡片，segment 即卡片数据；卡片内的链接点击按广告点击上报
 */
open class HBDSLTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private val magicBox = MagicBoxLayout(context)

    override var templateType: TemplateType = TemplateType(TemplateType.TEMP_DSL)

    override val loadsAsync: Boolean = true

    init {
        addView(magicBox, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val segment = templateBean?.segment
        magicBox.loadByUrl(segment?.get("styleUrl")?.toString(), segment, null, object : OnLoadStateListener {
            override fun onLoadSuccess() {
                templateLoadListener?.onTemplateLoadSuccess(this@HBDSLTemplate)
            }

            override fun onLoadFailed(code: Int, msg: String?) {
                templateLoadListener?.onTemplateLoadFailed(code, msg)
            }
        }) { onInnerClick(it) }
    }

    /** A link tapped in the card counts as a click on the creative. */
    protected open fun onInnerClick(url: String) {
        performAdClick(this)
    }

    override fun release() {
        magicBox.release()
        super.release()
    }
}
