package com.cytavel.hitch.business.main.passenger.presenter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.cytavel.poi.router.HLPHPOIMethodServiceImpl
import java.lang.reflect.Proxy
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The passenger home's presenter finds the POI method service, which it asks the router for by its interface. */
@RunWith(RobolectricTestRunner::class)
class HitchPassengerPoiServiceTest {

    @Test
    fun passengerHomeFindsThePoiMethodService() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "home").commitNow()
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(HitchPassengerMainNewPresenter.View::class.java)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                else -> null
            }
        } as HitchPassengerMainNewPresenter.View

        assertTrue(HitchPassengerMainNewPresenterImpl(fragment, view).poiService is HLPHPOIMethodServiceImpl)
    }
}
