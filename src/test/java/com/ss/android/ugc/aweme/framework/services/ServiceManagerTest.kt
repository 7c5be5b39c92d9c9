package com.ss.android.ugc.aweme.framework.services

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * ServiceManager is process-wide, so each test looks up service types of its own.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceManagerTest {
    interface Named { fun name(): String }
    interface Greeter : Named
    interface Counter { fun count(): Int; fun label(): String? }
    interface Clock : Named
    interface Theme : Named
    interface Plugin : Named

    private class Impl(private val name: String) : Greeter, Clock, Theme, Plugin {
        override fun name() = name
        override fun equals(other: Any?) = other is Impl && other.name == name
        override fun hashCode() = name.hashCode()
    }

    private val manager = ServiceManager.getInstance()

    @Test
    fun firstBoundProviderWinsUntilItIsMadeSingleton() {
        val first = manager.bind(Greeter::class.java) { Impl("first") }
        manager.bind(Greeter::class.java) { Impl("second") }

        assertEquals("first", Greeter::class.getService()!!.name())
        // toSingleton moves the provider to the end of the order
        first.toSingleton()
        assertEquals("second", Greeter::class.java.getService()!!.name())
    }

    @Test
    fun unboundInterfaceFallsBackToANoOpProxyOnlyWhenAllowed() {
        val proxy = manager.get(Counter::class.java)
        assertEquals(0, proxy.count())
        assertNull(proxy.label())
        assertNull(manager.resolve(Counter::class.java, false, false))
    }

    @Test
    fun registeredProviderIsASingletonFallbackThatCanBeEnabledAheadOfBindings() {
        manager.register(Clock::class.java) { Impl("downgrade") }
        val fallback = manager.get(Clock::class.java)
        assertEquals("downgrade", fallback.name())
        assertSame(fallback, manager.get(Clock::class.java))

        manager.bind(Clock::class.java) { Impl("bound") }
        assertEquals("bound", manager.get(Clock::class.java).name())

        // The alias of a type already handed out is enabled only when forced
        DowngradeImplManager.getInstance().aliases[Clock::class.java.name] = "clock-downgrade"
        assertFalse(manager.enable("clock-downgrade"))
        assertEquals("bound", manager.get(Clock::class.java).name())
        assertTrue(manager.enableChecked("clock-downgrade", true))
        assertSame(fallback, manager.get(Clock::class.java))
    }

    @Test
    fun groupBindingIsLookedUpByName() {
        manager.bindGroup(Theme::class.java, "dark") { Impl("dark") }.toSingleton()

        val dark = manager.getByName(Theme::class.java, "dark")
        assertEquals("dark", dark.name())
        assertSame(dark, manager.getByName(Theme::class.java, "dark"))
        assertNull(manager.getByName(Theme::class.java, "light"))
    }

    @Test
    fun getAllCallsEveryProviderAndCollapsesEqualResults() {
        assertTrue(Plugin::class.getServices().isEmpty())

        manager.bind(Plugin::class.java) { Impl("a") }
        manager.bind(Plugin::class.java) { Impl("b") }
        manager.bind(Plugin::class.java) { Impl("a") }

        assertEquals(listOf("a", "b"), Plugin::class.getServices().map { it.name() })
    }
}
