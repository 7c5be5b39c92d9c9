package com.cytavel.magiccube

import org.robolectric.RuntimeEnvironment
import com.cytavel.magiccube.model.StyleModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StyleManagerTest {

    @Test
    fun aCachedStyleLoadsFromDiskWithoutDownload() {
        StyleManager.context = RuntimeEnvironment.getApplication()
        val url = "https://cards.invalid/coupon.json"
        val style = """{"type":"layout","children":[{"type":"text","text":[{"content":"${'$'}{title}"}]}]}"""
        StyleManager.saveStyleToCache(url, StyleModel().apply { styleString = style })

        assertEquals(style, StyleManager.getCachedStyle(url))
        var loaded: StyleModel? = null
        StyleManager.loadStyleWithUrl(url, object : StyleManager.LoadStyleListener {
            override fun loadCompleted(url: String, style: StyleModel) {
                loaded = style
            }

            override fun loadFailure(url: String, errorCode: Int) {
                throw AssertionError("load failed: $errorCode")
            }
        })
        assertTrue(loaded!!.isFromCache)
        assertEquals(style, loaded!!.styleString)
    }
}
