package com.cytavel.magiccube.v2

import android.content.Context
import android.view.View
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.CustomerWidgetV3
import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.parser.widget.IWidget
import com.cytavel.magiccube.parser.widget.ImageWidget
import com.cytavel.magiccube.parser.widget.LineWidget
import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.parser.widget.QRCodeWidget
import com.cytavel.magiccube.parser.widget.SafeBottomWidget
import com.cytavel.magiccube.parser.widget.TagWidget
import com.cytavel.magiccube.parser.widget.TextWidget
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.magiccube.v2.node.VForNode
import com.cytavel.magiccube.v2.node.VIfNode
import com.cytavel.magiccube.v2.node.VNode
import com.cytavel.router.HelloRouter

/**
 * Makes the widget for a node by its view model; an "m-for" or "m-if" node gets a hidden
 * [TagWidget] that marks where its children go. A model with no widget here, or a custom element
 * with no registered component, gives null.
 */
object WidgetFactory {

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun createWidget(context: Context, node: VNode, cardContext: CardContext?, config: MagicConfig?): IWidget? {
        val widget: BaseWidget<*> = when {
            node is VForNode || node is VIfNode -> TagWidget(context)
            else -> when (node.viewModel) {
                is LayoutViewModel -> ContainerWidget(context)
                is TextViewModel -> TextWidget(context)
                is LineViewModel -> LineWidget(context)
                is EditTextModel -> EditTextWidget(context)
                is SafeBottomModel -> SafeBottomWidget(context)
                is DatePickerModel -> DatePickerWidget(context)
                is ImageViewModel -> ImageWidget(context)
                is LottieViewModel -> LottieWidget(context)
                is QRCodeModel -> QRCodeWidget(context)
                // an element of another type is drawn by the global component the app registers under that type
                is CustomerViewModel -> CustomerWidgetV3(context,
                    (HelloRouter.getService(IWKGlobalComponentService::class.java, node.viewModel.type) ?: return null)
                        as IWKGlobalComponentService<out View>)
                else -> return null
            }
        }
        widget.config = config
        widget.bindCardContext(cardContext)
        return widget
    }
}
