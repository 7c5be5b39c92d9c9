package com.cytavel.vehicle.dynamicview

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.viewkit.atom.dynamicview.CommonLayoutState
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The DSL view (router key "4", from the router's service table) shown by HLPHDynamicViewContainer. */
@RunWith(RobolectricTestRunner::class)
class PHDslViewImplTest {

    @Test
    fun containerShowsTheDslCardWithItsDataAndReportsSuccess() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MagicCube.config.context = activity.applicationContext
        val url = "https://cards.invalid/banner.json"
        StyleManager.saveStyleToCache(url, StyleModel().apply { styleString = """{"type":"layout","children":[{"type":"text","id":"t","text":[{"content":"Hi ${'$'}{name}"}]}]}""" })
        val container = HLPHDynamicViewContainer(activity)
        val events = ArrayList<String>()
        container.setCallback(object : HLPHDynamicViewContainer.NewDSLContainerCallback {
            override fun success(viewType: Int) { events += "success $viewType" }
            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) { events += "failed $viewType $errorCode" }
            override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {}
        })

        container.load(CommonLayoutState(data = hashMapOf("dslUrl" to url, "dslData" to mapOf("name" to "Ann"))))

        assertEquals(listOf("success 4"), events)
        val card = container.getChildAt(0) as MagicBoxLayout
        assertEquals("Hi Ann", (card.findViewByNodeId("t") as TextView).text.toString())
    }
}
