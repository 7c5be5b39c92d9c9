package com.cytavel.router

import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

interface Greeter {
    fun greet(): String
}

class PlainGreeter : Greeter {
    override fun greet() = "plain"
}

class SharedGreeter private constructor() : Greeter {
    override fun greet() = "shared"

    companion object {
        private val instance = SharedGreeter()

        @RouterProvider
        @JvmStatic
        fun provide() = instance
    }
}

@RunWith(RobolectricTestRunner::class)
class HelloRouterServiceTest {

    @Test
    fun servicesByInterfaceAndKey() {
        // As the generated ServiceInit tables put them.
        ServiceLoader.put(Greeter::class.java, "plain", PlainGreeter::class.java, true)
        ServiceLoader.put(Greeter::class.java, "shared", SharedGreeter::class.java, false)

        assertEquals("plain", HelloRouter.getService(Greeter::class.java, "plain")!!.greet())
        assertSame(HelloRouter.getService(Greeter::class.java, "plain"), HelloRouter.getService(Greeter::class.java, "plain"))
        // A class with a @RouterProvider method is made by that method.
        assertSame(SharedGreeter.provide(), HelloRouter.getService(Greeter::class.java, "shared"))
        assertNull(HelloRouter.getService(Greeter::class.java, "missing"))
        assertEquals(listOf("plain", "shared"), HelloRouter.getServices(Greeter::class.java).map { it.greet() })
        assertEquals("plain", HelloRouter.getService(Greeter::class.java)!!.greet())
        // One that is no singleton is made anew each time.
        ServiceLoader.put(Greeter::class.java, "fresh", PlainGreeter::class.java, false)
        assertNotSame(HelloRouter.getService(Greeter::class.java, "fresh"), HelloRouter.getService(Greeter::class.java, "fresh"))
    }
}
