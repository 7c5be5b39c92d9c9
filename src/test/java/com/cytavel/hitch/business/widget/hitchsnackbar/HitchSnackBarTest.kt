package com.cytavel.hitch.business.widget.hitchsnackbar

import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HitchSnackBarTest {

    private val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private val container = FrameLayout(screen).also { screen.setContentView(it) }

    @Test
    fun anIndefiniteBottomBarSitsInItsParentOnceAndItsBarClickAndDismissReachTheCaller() {
        val events = mutableListOf<String>()
        val bar = HitchSnackBar.Builder(screen)
            .setShowMode(HitchSnackBar.LENGTH_INDEFINITE)
            .setMessage("Credit score low")
            .setLayoutGravity(Gravity.BOTTOM)
            .setBarAction(object : HitchSnackBar.OnActionClickListener {
                override fun onClick() {
                    events.add("bar")
                }
            }, { events.add("dismissed") })
            .show(false, container)
        bar.show(true, container)
        assertEquals(1, container.childCount)
        val view = container.getChildAt(0)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertSame(container, view.parent)
        view.performClick()
        bar.dismiss { events.add("after") }

        assertNull(view.parent)
        assertEquals(listOf("bar", "dismissed", "after"), events)
    }

    @Test
    fun aShortBarRemovesItselfAfterItsDuration() {
        HitchSnackBar.Builder(screen)
            .setMessage("Saved")
            .setDuration(1500)
            .setLayoutGravity(Gravity.BOTTOM)
            .show(false, container)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(1, container.childCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(0, container.childCount)
    }
}
