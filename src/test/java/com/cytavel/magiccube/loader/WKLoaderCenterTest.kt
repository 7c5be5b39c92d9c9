package com.cytavel.magiccube.loader

import android.app.Activity
import android.widget.TextView
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.widget.MagicBoxLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WKLoaderCenterTest {

    @Test
    fun aLoadedCardShowsAsADialogAndReportsItsDismissal() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = "https://cards.invalid/picker.json"
        StyleManager.context = activity.applicationContext
        StyleManager.saveStyleToCache(url, StyleModel().apply {
            styleString = """{"type":"layout","children":[{"type":"text","text":[{"content":"${'$'}{startDate}"}]}]}"""
        })
        var insert: IWKInsert? = null
        val events = ArrayList<String>()
        WKLoaderCenter.createInsertLoader(activity, object : IWKInsertLoaderListener.WKInsertLoaderListenerWrapper() {
            override fun onLoadSuccess(wkInsert: IWKInsert) {
                insert = wkInsert
            }
        }).load(WKLoaderParam.Builder().setGravity(81).setUrl(url).setParams(mapOf("startDate" to "2026-01-01")).build())

        insert!!.setDialogListener(object : IWKInsertDialogListener {
            override fun onShowing() {
                events.add("showing")
            }

            override fun onDismiss(byUser: Boolean) {
                events.add("dismiss:$byUser")
            }
        })
        insert!!.show()
        ShadowLooper.idleMainLooper()
        assertTrue(insert!!.isShowing())

        insert!!.dismiss(true)
        ShadowLooper.idleMainLooper()
        assertFalse(insert!!.isShowing())
        assertEquals(listOf("showing", "dismiss:true"), events)
    }

    @Test
    fun aCardWithoutUrlFailsToLoad() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var failed = -1
        var insert: IWKInsert? = null
        WKLoaderCenter.load(activity, object : IWKInsertLoaderListener.WKInsertLoaderListenerWrapper() {
            override fun onLoadFailed(code: Int, message: String?) {
                failed = code
            }

            override fun onLoadSuccess(wkInsert: IWKInsert) {
                insert = wkInsert
            }
        }).load(WKLoaderParam.Builder().setBizType("datePicker").build())
        assertEquals(DSLParser.ErrorCode.invalidUrl, failed)
        assertNull(insert)
    }
}
