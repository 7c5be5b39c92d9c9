package com.rentatix.sinan.view.wukong

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.click.LoadingHandler
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.rentatix.sinan.engine.TemplateView

/** A template drawn by a magiccube card from its DSL url and data. */
class WukongTemplateView(context: Context) : FrameLayout(context), TemplateView {
    private val magicCard = MagicCard(this)

    /** Loads the card; result is called once, with whether it rendered. */
    fun setMagicUrl(url: String?, params: Map<String, Any>?, result: (Boolean) -> Unit) {
        magicCard.setLoadStateListener(object : OnLoadStateListener {
            override fun onLoadSuccess() = result(true)

            override fun onLoadFailed(code: Int, msg: String?) = result(false)
        })
        magicCard.loadWithData(url, params ?: HashMap(), MagicConfig(url, loading = LoadingHandler(context)))
    }

    override fun getView(): View = this

    override fun show() {
        visibility = VISIBLE
        magicCard.onShow()
    }

    override fun hide() {
        visibility = GONE
        magicCard.onHide()
    }
}
