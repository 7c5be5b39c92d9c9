/*
 * Registers DemoView with React Native under the view name "DemoVM" and creates a new DemoView for
 * each instance that is mounted.
 */
package com.cytavel.hlphrn.ui.map

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import android.widget.FrameLayout

class DemoVM : SimpleViewManager<FrameLayout>() {

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        return DemoView(reactContext)
    }

    override fun getName(): String = "DemoVM"
}
