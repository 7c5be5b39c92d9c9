package com.cytavel.hitch.business.base

import android.app.Application
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The hitch pages' base: a view model bound to its activity. */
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

}
