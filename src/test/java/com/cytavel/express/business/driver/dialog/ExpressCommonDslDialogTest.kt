package com.cytavel.express.business.driver.dialog

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.widget.MagicBoxLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The express common DSL sheet, made as its newInstance makes it, with a dsl url and its data. */
@RunWith(RobolectricTestRunner::class)
class ExpressCommonDslDialogTest {

    @Test
    fun theSheetShowsTheDslOfItsUrlWithItsData() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        MagicCube.config.context = activity.applicationContext
        val url = "https://cards.invalid/express-tip.json"
        StyleManager.saveStyleToCache(url, StyleModel().apply { styleString = """{"type":"layout","children":[{"type":"text","id":"t","text":[{"content":"Hi ${'$'}{name}"}]}]}""" })

        val dialog = ExpressCommonDslDialog.newInstance(url, hashMapOf<String, Any>("name" to "Ann"))
        dialog.show(activity.supportFragmentManager, "dsl")
        ShadowLooper.idleMainLooper()

        val card = dialog.requireView().findViewById<LinearLayout>(R.id.container).getChildAt(0) as MagicBoxLayout
        assertEquals("Hi Ann", (card.findViewByNodeId("t") as TextView).text.toString())
    }
}
