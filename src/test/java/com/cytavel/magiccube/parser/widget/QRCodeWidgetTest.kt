package com.cytavel.magiccube.parser.widget

import android.widget.FrameLayout
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeWidgetTest {

    @Test
    fun aQrCodeElementIsASquareImageOfItsSize() {
        val app = RuntimeEnvironment.getApplication()
        MagicCube.config.context = app
        val style = """{"type":"layout","children":[{"type":"qrcode","id":"qr","content":"${'$'}{link}",
            "size":"120px","layout":{"width":"10px","height":"20px"}}]}"""
        // The card holds its container weakly: the test keeps it, as a page does.
        val container = FrameLayout(app)
        val card = MagicCard(container)
        card.loadStyleString(style, hashMapOf<String, Any>("link" to "app://ride/1"),
            MagicConfig(styleUrl = EncryptUtils.md5(style).orEmpty()))

        val widget = card.findNode("qr")!!.widget!!
        assertTrue(widget is QRCodeWidget)
        assertEquals(120, widget.view.layoutParams.width)
        assertEquals(120, widget.view.layoutParams.height)
        java.lang.ref.Reference.reachabilityFence(container)
    }
}
