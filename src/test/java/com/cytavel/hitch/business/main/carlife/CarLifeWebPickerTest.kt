package com.cytavel.hitch.business.main.carlife

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.web.PICTURE
import com.cytavel.bundlelibrary.web.pickAPicture
import com.cytavel.business.hitch.common.home.HLPHHomeActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.startup.TaskDispatcher
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The driver home's car life tab shows its page in a web fragment (when the BiFrost container can't
 * open it); a file input there starts its pickers from the home activity, which hands the result on.
 * The test has a sandbox of its own: the BiFrost container's state stays for the process.
 */
@RunWith(RobolectricTestRunner::class)
class CarLifeWebPickerTest {

    private val pages = HitchPages().also {
        // as the start does: the util library's app, the start's application, the router's service tables
        Utils.init(it.app)
        TaskDispatcher.create(it.app, true)
        ServiceLoader.lazyInit()
    }

    /** The car life tab, as a scheme's selected_tab names it. */
    private val carLifeTab = "cytavel://cytavel.com/hitch?selected_tab=driver_service"

    @After
    fun tearDown() = pages.stop()

    private fun carLifePage(fragments: FragmentManager): PhWebFragment? = fragments.fragments.firstNotNullOfOrNull {
        if (it is HitchCarLifeFragment) it.childFragmentManager.findFragmentById(R.id.carlife_container) as? PhWebFragment
        else if (it.isAdded) carLifePage(it.childFragmentManager) else null
    }

    private fun pickOnCarLife(home: FragmentActivity): List<List<android.net.Uri>?> {
        pages.idleUntil { carLifePage(home.supportFragmentManager)?.getCurrentWebView() != null }
        return pickAPicture(home, carLifePage(home.supportFragmentManager)!!.getCurrentWebView()!!)
    }

    @Test
    @Config(instrumentedPackages = ["com.cytavel.hitch.business.main.carlife", "com.cytavel.business.hitch.common.home"])
    fun onTheHitchHomeTheCarLifePagesFileInputGetsThePicture() {
        val open = pages.route(UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2::class.java, "/hlph_home?hlph_source=driver")
        val home = pages.open(HLPHHomeActivity::class.java, open.putExtra("origin_scheme", carLifeTab))
        assertEquals(listOf(listOf(PICTURE)), pickOnCarLife(home))
    }
}
