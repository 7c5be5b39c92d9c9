package com.cytavel.bundlelibrary.coroutine

import android.os.Looper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoroutineSupportTest {

    @Test
    fun aFailingChildLeavesItsSiblingsAndDestroyCancelsAll() {
        val support = CoroutineSupport()
        val ran = mutableListOf<String>()
        support.launch(kotlinx.coroutines.CoroutineExceptionHandler { _, _ -> ran.add("failed") }) {
            throw IllegalStateException("boom")
        }
        support.launch { ran.add("sibling on main: " + (Looper.myLooper() == Looper.getMainLooper())) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("failed", "sibling on main: true"), ran)

        val pending = support.launch { delay(60_000); ran.add("late") }
        support.destroy()
        assertTrue(pending.isCancelled)
        assertTrue(support.launch { ran.add("after destroy") }.isCancelled)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, ran.size)
    }
}
