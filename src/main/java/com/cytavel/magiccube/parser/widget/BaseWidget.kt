package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.parser.engine.Engine
import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.click.OnCardClickHandler
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.template.Template

/**
 * A card element shown by one view of type [T]: render binds the element's size, background,
 * opacity and click url from its template; subclasses bind their own values after it.
 */
abstract class BaseWidget<T : View>(val context: Context) : IWidget {

    override val view: T by lazy { initView() }

    var viewEngine: Engine = Engine.from(null)
        protected set

    override var parentWidget: ContainerWidget? = null
        protected set

    override var nodeAdapter: IWidget.NodeAdapter? = null
        protected set

    var template: Template? = null
        private set

    var cardContext: CardContext? = null
        private set

    var config: MagicConfig? = null

    private var clickUrl: String? = null

    val magicConfig: MagicConfig?
        get() = config ?: cardContext?.config

    abstract fun initView(): T

    override fun bindCardContext(cardContext: CardContext?) {
        this.cardContext = cardContext
    }

    override fun bindTemplate(template: Template?) {
        this.template = template
    }

    override fun attachToParent(parent: ContainerWidget?) {
        parentWidget = parent
        parent?.let { viewEngine = it.viewEngine }
    }

    open fun detachFromParent() {
        parentWidget = null
    }

    override fun removeViewFromParent() {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    override fun doRender(item: BaseViewModel, dslTemplate: Template) {
        render(item, dslTemplate)
    }

    open fun render(baseViewModel: BaseViewModel, template: Template) {
        val layout = baseViewModel.layout ?: baseViewModel as? LayoutViewModel
        view.layoutParams = (view.layoutParams ?: ViewGroup.LayoutParams(0, 0)).apply {
            width = size(template.bind(layout?.width).asString())
            height = size(template.bind(layout?.height).asString())
        }
        baseViewModel.style?.let { style ->
            ColorParser.parseColor(template.bind(style.background).asString()).takeIf { it != 0 }
                ?.let { view.setBackgroundColor(it) }
            template.bind(style.opacity).asFloat()?.let { view.alpha = it }
        }
        val url = template.bind(baseViewModel.action?.click?.url).asString()
        if (url.isNullOrBlank()) {
            // Only a click this widget set is taken away, so views that take touches themselves keep them.
            if (clickUrl != null) {
                view.setOnClickListener(null)
                view.isClickable = false
                clickUrl = null
            }
        } else {
            clickUrl = url
            view.setOnClickListener {
                @Suppress("UNCHECKED_CAST")
                OnCardClickHandler(magicConfig?.magicInfo, null).onCardClick(this as BaseWidget<View>, url)
            }
        }
    }

    /** The view's size changed with its content: it is measured again. */
    fun markDirty() {
        view.requestLayout()
    }

    fun hasEnableImageRetry(): Boolean = cardContext?.enableImageRetry == true

    fun setWidgetVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /** "50%" fills the parent, blank or "auto" wraps the content, any other value is a DSL size. */
        @JvmStatic
        fun size(value: String?): Int = when {
            value.isNullOrBlank() || value == "auto" -> ViewGroup.LayoutParams.WRAP_CONTENT
            value.endsWith("%") -> ViewGroup.LayoutParams.MATCH_PARENT
            else -> DSLParser.parseNumber(value).toInt()
        }
    }
}
