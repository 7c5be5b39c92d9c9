package com.cytavel.hitch.business.im.call

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HitchImCallFatigueManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun popupStopsAtItsLimitPerOrderAndCode() {
        assertTrue(HitchImCallFatigueManager.canShow(context, "u1", "o1", "call", 2))
        HitchImCallFatigueManager.recordShow(context, "u1", "o1", "call")
        assertTrue(HitchImCallFatigueManager.canShow(context, "u1", "o1", "call", 2))
        HitchImCallFatigueManager.recordShow(context, "u1", "o1", "call")
        assertFalse(HitchImCallFatigueManager.canShow(context, "u1", "o1", "call", 2))
        // Another order or popup code keeps its own count; a limit of 0 means no limit.
        assertTrue(HitchImCallFatigueManager.canShow(context, "u1", "o2", "call", 2))
        assertTrue(HitchImCallFatigueManager.canShow(context, "u1", "o1", "sms", 2))
        assertTrue(HitchImCallFatigueManager.canShow(context, "u1", "o1", "call", 0))
    }
}
