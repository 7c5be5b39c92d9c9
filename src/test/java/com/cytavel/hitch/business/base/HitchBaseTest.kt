package com.cytavel.hitch.business.base

import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.model.MarkerOptions
import com.cytavel.hitch.business.base.view.PassengerPositionMarkerItem
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.mapbundle.cover.data.PositionData
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The hitch pages' base: a view model bound to its activity, and the passenger marker the order maps draw. */
@RunWith(RobolectricTestRunner::class)
class HitchBaseTest {

    class LoadingPage : HitchBaseActivity() {
        override fun getContentView() = 0
    }

    class LoadingModule(application: Application) : BaseViewModule(application)

    @Test
    fun aBoundModulesLoadingStateShowsAndHidesItsActivitysLoadingDialog() {
        val page = Robolectric.buildActivity(LoadingPage::class.java).setup().get()
        val module = ViewModelProviders.of(page).get(LoadingModule::class.java)
        val loading = BaseViewModule::class.java.getDeclaredField("loadingLiveData\$delegate")
            .apply { isAccessible = true }.get(module) as Lazy<*>
        // a collector that fed its own source would spin here for good; the page's scope is stopped after a few rounds
        var changes = 0
        @Suppress("UNCHECKED_CAST")
        (loading.value as MutableLiveData<Boolean>).observeForever { if (++changes > 20) page.lifecycleScope.cancel() }
        page.bindViewModuleToActivity<LoadingModule>()
        shadowOf(Looper.getMainLooper()).idle()

        module.showLoadingState()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        module.hideLoadingState()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun thePassengerMarkerShowsItsBackgroundBeforeTheAvatarHasLoaded() {
        val item = PassengerPositionMarkerItem(RuntimeEnvironment.getApplication())
        item.setPosition(arrayOf(PositionData(30.27, 120.15)))
        val options = PassengerPositionMarkerItem::class.java.getDeclaredMethod("createMarkerOptions")
            .apply { isAccessible = true }.invoke(item) as MarkerOptions
        assertEquals(dpToPxInt(44), options.icon.width)
    }
}
