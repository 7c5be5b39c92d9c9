package com.cytavel.expose

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ExposeTest {

    private fun screen(): Triple<ScrollView, ExposeFrameLayout, MutableList<Float>> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val scroll = ScrollView(activity)
        val column = LinearLayout(activity)
        val watched = ExposeFrameLayout(activity)
        column.addView(watched, ViewGroup.LayoutParams(100, 100))
        scroll.addView(column)
        activity.setContentView(scroll)
        shadowOf(Looper.getMainLooper()).idle()
        val reports = mutableListOf<Float>()
        watched.setExposeListener { reports.add(it) }
        scroll.setExposeScrollerListener()
        scroll.viewTreeObserver.dispatchOnGlobalLayout()
        return Triple(scroll, watched, reports)
    }

    @Test
    fun aViewInSightLongerThanOneAndAHalfSecondsIsReportedOnScroll() {
        val (scroll, watched, reports) = screen()
        assertSame(watched, scroll.findExposeView())
        Thread.sleep(1600)
        ReflectionHelpers.callInstanceMethod<Unit>(scroll.viewTreeObserver, "dispatchOnScrollChanged")
        assertEquals(1, reports.size)
        assertTrue(reports[0] > 1.5f)
    }

    @Test
    fun aFullyVisibleViewIsReportedWhenItsWindowLosesFocus() {
        val (_, watched, reports) = screen()
        Thread.sleep(1600)
        watched.onWindowFocusChanged(false)
        assertEquals(1, reports.size)
    }

    @Test
    fun aShortExposureIsNotReported() {
        val (scroll, _, reports) = screen()
        ReflectionHelpers.callInstanceMethod<Unit>(scroll.viewTreeObserver, "dispatchOnScrollChanged")
        assertEquals(0, reports.size)
    }
}
