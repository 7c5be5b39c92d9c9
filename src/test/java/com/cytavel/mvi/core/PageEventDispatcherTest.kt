package com.cytavel.mvi.core

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

sealed class TestPageEvent : PageEvent {
    data class Refresh(val n: Int) : TestPageEvent()
}

class TestPageEventDispatcher : PageEventDispatcher<TestPageEvent>()

@RunWith(RobolectricTestRunner::class)
class PageEventDispatcherTest {

    @Test
    fun dispatchedEventReachesObserversOfTheSameActivityOnlyAfterTheyRegister() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dispatcher = ViewModelProvider(activity).get(TestPageEventDispatcher::class.java)
        val early = TestPageEvent.Refresh(1)
        dispatcher.dispatchIntent(early)

        val seen = mutableListOf<TestPageEvent>()
        dispatcher.observeOwner(activity, false) { seen.add(it) }
        val next = TestPageEvent.Refresh(2)
        dispatcher.dispatchIntent(next)
        assertEquals(listOf<TestPageEvent>(next), seen)
    }
}
