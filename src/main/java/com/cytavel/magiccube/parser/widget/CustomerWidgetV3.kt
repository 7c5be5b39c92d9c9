/*
 * Adapts a global component service into a widget. initView asks the component for its view and
 * places it at full size in a container that also holds the component. Rendering uses the same
 * flag pattern as the other custom widgets, passing template data, scope data and the scope's item
 * index to the component. Bridge calls reach the component only when it also implements the JS
 * call service, and detaching releases the container.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.magiccube.v2.customer.IWKJSCallComponentService
import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProto
import com.cytavel.magiccube.v2.js.bridges.wk.IJSBridgeProtoWrapper
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.CustomerViewContainerV3

class CustomerWidgetV3(
    context: Context,
    component: IWKGlobalComponentService<out View>
) :
    BaseWidget<CustomerViewContainerV3>(context) {

    private var hasRender = false

    /**
     * Stored through an unchecked cast from the out-projected type, so its members can be called
     * on View without projection limits.
     */
    private val component: IWKGlobalComponentService<View> =
        component as IWKGlobalComponentService<View>

    override fun detachFromParent() {
        super.detachFromParent()
        // Runs after the base detach, so the container is released once it has left its parent.
        view.release()
    }

    override fun doRender(baseViewModel: BaseViewModel, template: Template) {
        hasRender = false
        super.doRender(baseViewModel, template)
        if (!hasRender) {
            render(baseViewModel, template)
        }
    }

    override fun initView(): CustomerViewContainerV3 {
        val componentView = component.createView(context)
        val customerViewV3 = CustomerViewContainerV3(context)
        customerViewV3.setComponent(component)
        customerViewV3.addView(componentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return customerViewV3
    }

    override fun onJSCallComponent(proto: IJSBridgeProto) {
        super.onJSCallComponent(proto)

        if (component is IWKJSCallComponentService) {
            // The proto must be an IJSBridgeProtoWrapper; any other type makes this cast throw.
            component.onJSCallComponent(proto as IJSBridgeProtoWrapper)
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)

        try{
            val dataV3 = template.data
            val scopeDataV3 = template.scopeData
            // -1 is passed when there is no scope data.
            val index = scopeDataV3?.getItemIndex() ?: -1
            component.render(dataV3?.data, scopeDataV3?.data, index)
        }catch (e: Throwable) {
            e.printStackTrace()
        }


        hasRender = true
    }
}
