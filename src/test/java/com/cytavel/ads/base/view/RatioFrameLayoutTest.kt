package com.cytavel.ads.base.view

import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RatioFrameLayoutTest {

    private fun measure(ratio: String?, width: Int, height: Int): Pair<Int, Int> {
        val view = RatioFrameLayout(RuntimeEnvironment.getApplication())
        view.setDimensionRatio(ratio)
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        return view.measuredWidth to view.measuredHeight
    }

    @Test
    fun theRatioSetsTheSideItNames() {
        // By default the height follows the width; "W," makes the width follow the height.
        assertEquals(1600 to 900, measure("16:9", 1600, 5000))
        assertEquals(200 to 100, measure("W,2:1", 5000, 100))
        assertEquals(300 to 200, measure("1.5", 300, 5000))
    }

    @Test
    fun anUnreadableRatioMeasuresNormally() {
        assertEquals(0 to 0, measure("wide", 300, 300))
    }
}
