package com.cytavel.magiccube.parser.widget

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.util.QRCodeUtils
import com.cytavel.magiccube.utils.EncryptUtils
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QRCodeWidgetTest {

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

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

    @Test
    fun theCodeReadsBackAndALogoInItsMiddleKeepsItReadable() {
        val content = "app://ride/detail?orderId=1234567890"
        assertEquals(content, decode(QRCodeUtils.createQRCode(content, 240)!!))

        val logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val withLogo = QRCodeUtils.createQRCodeWithLogo(content, 240, logo)!!
        assertEquals(Color.RED, withLogo.getPixel(120, 120))
        assertEquals(content, decode(withLogo))

        assertNull(QRCodeUtils.createQRCode("", 240))
        assertNull(QRCodeUtils.createQRCode(content, 0))
    }
}
