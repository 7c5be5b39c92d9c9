package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View

/**
 * Builds and refreshes the view of a custom card element; the app hands one to
 * [CustomerViewContainer]. The maps are the card's plain values, the data first.
 */
interface MagicCubeCustomerFactoryTemplate {

    fun createView(context: Context, typeName: String, data: Map<String, Any?>, scopeData: Map<String, Any?>): View

    fun updateView(view: View, data: Map<String, Any?>, scopeData: Map<String, Any?>)
}
