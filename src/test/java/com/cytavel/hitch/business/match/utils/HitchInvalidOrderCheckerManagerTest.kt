package com.cytavel.hitch.business.match.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HitchInvalidOrderCheckerManagerTest {

    @Test
    fun listsHearOfEachNewInvalidOrderOnceAndBlankIdsAreIgnored() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val seen = mutableListOf<Set<String>>()
        HitchInvalidOrderCheckerManager.observeInvalidOrders(owner) { seen.add(it) }
        val before = seen.size

        HitchInvalidOrderCheckerManager.addInvalidOrder("journey-a")
        HitchInvalidOrderCheckerManager.addInvalidOrder("journey-a")
        HitchInvalidOrderCheckerManager.addInvalidOrder(" ")
        HitchInvalidOrderCheckerManager.addInvalidOrder(null)

        assertEquals(before + 1, seen.size)
        assertEquals(true, seen.last().contains("journey-a"))
    }
}
