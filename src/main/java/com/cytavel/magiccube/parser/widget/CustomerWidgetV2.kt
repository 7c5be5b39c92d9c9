/*
 * Hosts a factory-made custom view in a container and fills it from the template's scope and data
 * maps. doRender clears a flag and lets the base class render. If the base path did not reach
 * render, doRender calls render directly, so each doRender renders at least once. render creates
 * the view by type while the container is empty; afterwards it detaches the first child and passes
 * it back for update.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.CustomerViewContainer
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate

class CustomerWidgetV2(
    context: Context,
    private val type: String,
    private val templateFactory: MagicCubeCustomerFactoryTemplate
) :
    BaseWidget<CustomerViewContainer>(context) {

    private var hasRender = false

    override fun doRender(baseViewModel: BaseViewModel, template: Template) {
        hasRender = false
        super.doRender(baseViewModel, template)
        // Set only by render, so this catches base paths that skip rendering.
        if (!hasRender) {
            render(baseViewModel, template)
        }
    }

    override fun initView(): CustomerViewContainer {
        return CustomerViewContainer(context, templateFactory)
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val count = view.childCount
        if (count > 0) {
            val child = view.getChildAt(0)
            view.removeView(child)
            view.updateViewV2(
                child,
                template.scopeData?.data as? HashMap<Any?, Any?> ?: HashMap(),
                template.data?.data as? HashMap<Any?, Any?> ?: HashMap()
            )
        } else {
            view.createViewV2(
                type,
                template.scopeData?.data as? HashMap<Any?, Any?> ?: HashMap(),
                template.data?.data as? HashMap<Any?, Any?> ?: HashMap()
            )
        }
        // Set after either branch so doRender does not render a second time.
        hasRender = true
    }
}
