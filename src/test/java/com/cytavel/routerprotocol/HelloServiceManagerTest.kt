package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

val initialized = mutableListOf<String>()

class FeatureModule : IModule {
    override fun initialize(application: Application?, bundle: Bundle?) {
        initialized.add("feature")
    }
}

class AppBusinessModule : IModule {
    override fun initialize(application: Application?, bundle: Bundle?) {
        initialized.add("app")
    }
}

class FailingModule : IModule {
    override fun initialize(application: Application?, bundle: Bundle?) {
        throw IllegalStateException("broken module")
    }
}

@RunWith(RobolectricTestRunner::class)
class HelloServiceManagerTest {

    @Test
    fun appModuleStartsFirstAndAFailureSkipsOnlyItsModule() {
        ServiceLoader.put(IModule::class.java, "feature", FeatureModule::class.java, true)
        ServiceLoader.put(IModule::class.java, "broken", FailingModule::class.java, true)
        ServiceLoader.put(IModule::class.java, "APPBusinessServiceImplKey", AppBusinessModule::class.java, true)

        HelloServiceManager.initModules(RuntimeEnvironment.getApplication(), Bundle())

        assertEquals(listOf("app", "feature"), initialized)
    }
}
