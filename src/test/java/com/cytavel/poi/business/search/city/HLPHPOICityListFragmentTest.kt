package com.cytavel.poi.business.search.city

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.cytavel.poi.business.search.city.ui.action.HLPHPOICityListUIAction
import com.cytavel.poi.business.search.city.vm.HLPHPOICityListViewModel
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The city list page of the POI search, as the search screen adds it; a refused location asks for the setting. */
@RunWith(RobolectricTestRunner::class)
class HLPHPOICityListFragmentTest {

    @Test
    fun refusedLocationShowsTheLocationSettingDialog() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HLPHPOICityListFragment(HLPHPOISearchArg())
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        ViewModelProviders.of(fragment).get(HLPHPOICityListViewModel::class.java)
            .submitAction(HLPHPOICityListUIAction.LocationAction(false))
        shadowOf(Looper.getMainLooper()).idle()

        val dialogs = host.supportFragmentManager.fragments.filterIsInstance<VehicleAlertDialog>()
        assertEquals(1, dialogs.size)
    }
}
