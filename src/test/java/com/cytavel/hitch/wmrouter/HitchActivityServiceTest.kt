package com.cytavel.hitch.wmrouter

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.hybrid.view.HitchNavigationDialog
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService
import com.cytavel.routerprotocol.service.hitch.services.IHitchActivityService
import com.cytavel.routerprotocol.service.hitch.services.model.HitchNaviParam
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The hitch page service that other modules get from the hitch business service: the IM history
 * page, and navigation that asks for a map app only for a real end position.
 */
@RunWith(RobolectricTestRunner::class)
class HitchActivityServiceTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun service(): IHitchActivityService =
        Router.getService(IHitchBusinessService::class.java, "HitchModuleServiceImplKey")!!.hitchActivityService!!

    @Test
    fun historyOpensTheImConversationList() {
        service().openHitchHistory(activity)

        assertEquals(HitchConversationListActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun navigationAsksForAMapAppOnlyForARealEndPosition() {
        service().startNavigation(activity, activity.supportFragmentManager, HitchNaviParam(lat = "0.0", lon = "121.4"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is HitchNavigationDialog })
        assertEquals(activity.getString(R.string.hitch_end_position_error),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.hmuiToastText).text.toString())

        service().startNavigation(activity, activity.supportFragmentManager, HitchNaviParam(lat = "31.2", lon = "121.4"))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<HitchNavigationDialog>().single()
        // No map app is installed here, so the dialog says so.
        assertEquals(activity.getString(R.string.hitch_no_maps_enable_in_your_phone),
            dialog.requireView().findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
