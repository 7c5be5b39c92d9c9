package com.cytavel.imageloader

import android.net.Uri
import com.bumptech.glideMock.load.resource.bitmap.CircleCrop
import com.cytavel.imageloader.constant.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageRequestStrategyTest {

    @Test
    fun requestTakesUrlOrResourceAndTheStrategysImagesAndScale() {
        val byUrl = ImageRequestStrategy.Builder("https://cdn.example/a.png")
            .scaleType(Config.SCALE.CIRCLE_CORP).placeholder(7).error(9).build()
        assertEquals("https://cdn.example/a.png", byUrl.format)
        assertEquals(7, byUrl.placeholderRes)
        assertEquals(9, byUrl.errorRes)
        assertTrue(byUrl.requestOptions.transformations.values.any { it is CircleCrop })

        val byRes = ImageRequestStrategy.ofRes(42)
        assertNull(byRes.format)
        assertEquals(42, byRes.resId)
    }

    @Test
    fun formatFlagResizesOnlyHttpUrlsByHeightFirst() {
        val strategy = ImageStrategy.Builder().withFormat(true).build()
        val formatted = ImageRequestStrategy.Builder2("https://cdn.example/a.png?v=1", strategy).build().format!!
        assertTrue(Uri.parse(formatted).getQueryParameter("x-oss-process")!!.startsWith("image/resize,h_"))
        assertEquals("1", Uri.parse(formatted).getQueryParameter("v"))

        assertEquals("image/resize,h_50",
            Uri.parse(ImageUrlFormatHelper.buildResizedUrl("http://x.example/b.png", 80, 50)).getQueryParameter("x-oss-process"))
        assertEquals("file:///sdcard/b.png", ImageUrlFormatHelper.buildResizedUrl("file:///sdcard/b.png", 80, 50))
    }
}
