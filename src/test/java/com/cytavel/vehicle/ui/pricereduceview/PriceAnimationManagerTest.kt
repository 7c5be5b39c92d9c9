package com.cytavel.vehicle.ui.pricereduceview

import android.animation.Animator
import android.animation.AnimatorSet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The digit animations of a price change, as HLPHPriceReduceAnimView builds them from its config.
 */
@RunWith(RobolectricTestRunner::class)
class PriceAnimationManagerTest {

    private fun leaves(animator: Animator): List<Animator> =
        if (animator is AnimatorSet) animator.childAnimations.flatMap { leaves(it) } else listOf(animator)

    @Test
    fun everyDigitEndsAtTheConfiguredTotalDuration() {
        val context = RuntimeEnvironment.getApplication()
        val digits = List(3) { DigitAnimView(context) }
        val set = PriceAnimationManager().createPriceAnimation(digits, "125".toCharArray(), "348".toCharArray())

        val ends = leaves(set).map { it.startDelay + it.duration }
        assertEquals(6, ends.size)
        ends.forEach { assertEquals(500L, it) }
    }
}
