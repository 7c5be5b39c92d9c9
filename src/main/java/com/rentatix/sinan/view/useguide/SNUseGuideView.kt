package com.rentatix.sinan.view.useguide

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean

/** The use guide, shown inline: a title and a text; a tap opens its link through the link starter. */
class SNUseGuideView(context: Context) : LinearLayout(context), TemplateView {
    private val titleView = TextView(context)
    private val contentView = TextView(context)
    private var linkUrl: String? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        addView(contentView)
        setOnClickListener {
            val url = linkUrl
            if (!url.isNullOrEmpty()) {
                SNTemplateManager.getInstance().linkStarter.openUrl(context, url)
            }
        }
    }

    fun setUseGuideData(bean: SNUseGuideBean) {
        titleView.text = bean.title
        contentView.text = bean.content
        linkUrl = bean.linkUrl
    }

    override fun getView(): View = this

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        visibility = GONE
    }
}
