package com.cytavel.bundlelibrary.phWeb.util

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.cytavel.bundlelibrary.web.hybrid.model.WhiteScreenModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckScreenTest {

    private val settings = WhiteScreenModel.Settings(count = 15, scale = 1, divide = 2, rate = 90, interval = 5)

    private fun page(content: Boolean): View {
        val page = FrameLayout(RuntimeEnvironment.getApplication()).apply { setBackgroundColor(Color.WHITE) }
        if (content) page.addView(View(page.context).apply { setBackgroundColor(Color.BLUE) }, FrameLayout.LayoutParams(60, 60))
        page.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 100, 100)
        return page
    }

    private fun check(page: View): Int {
        setWhiteScreenStatus(-1)
        postWhiteScreenCheck("https://h5.example/page", WhiteScreenModel("page", settings), Handler(Looper.getMainLooper()), page, 0)
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertEquals(-1, getWhiteScreenStatus())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return getWhiteScreenStatus()
    }

    @Test
    fun thePageIsCapturedAfterTheIntervalAndAWhitePageIsReportedWhite() {
        assertEquals(0, check(page(content = false)))
        assertEquals(1, check(page(content = true)))
        assertEquals(5, getWhiteScreenInterval())
    }
}
