package com.cytavel.hitch.business.home

import android.os.Bundle
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.HitchPlatformDriverFragmentNew
import com.cytavel.hitch.business.main.passenger.HitchPaxMainFragmentContainer

/**
 * The hitch home page that /hitch and /hitchhome open (HitchHomeManager.openHome): the driver home
 * for tab 2, the passenger home otherwise, under the title bar. A new intent switches the tab.
 */
class HitchMainActivityNew : BaseActivity() {

    override fun getContentView(): Int = R.layout.hitch_activity_main_new

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showTab(intent.getIntExtra(HitchHomeManager.EXTRA_TAB, 0))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showTab(intent.getIntExtra(HitchHomeManager.EXTRA_TAB, 0))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The driver page's embedded web pages (a ban's page) start their pickers from this activity.
        WebFragment.forwardActivityResult(supportFragmentManager, requestCode, resultCode, data)
    }

    private fun showTab(tab: Int) {
        HitchHomeManager.selectedTab = tab
        val fragment: Fragment = if (tab == HitchHomeManager.TAB_DRIVER) {
            HitchPlatformDriverFragmentNew()
        } else {
            HitchPaxMainFragmentContainer()
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.hitchMainContainer, fragment)
            .commitAllowingStateLoss()
    }

    /** Whether the page title shows as the home_iv_title image rather than on the rl_title bar. */
    fun isTitleImageVisible(): Boolean = findViewById<View>(R.id.home_iv_title)?.visibility == View.VISIBLE
}
