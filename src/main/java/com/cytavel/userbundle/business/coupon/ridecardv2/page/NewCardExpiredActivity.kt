/*
 * Shows a single NewCardItemFragment, built from a fixed CardTabItem, in its own container. Entry
 * and exit are reported to NewCardTrackHelper in onCreate and onDestroy. The back button finishes
 * the screen inside runWithInterval.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.page

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.track.NewCardTrackHelper
import com.cytavel.userbundle.utils.runWithInterval

class NewCardExpiredActivity: BaseActivity() {


    private var backButton: ImageView ? = null
    private var cardTabItem = CardTabItem("失效", 100)

    override fun getContentView(): Int = R.layout.activity_new_card_expired

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backButton = findViewById(R.id.CACExpiredBackBtn)
        backButton?.setOnClickListener {
            runWithInterval {
                finish()
                // Passing zero for both animations suppresses the exit transition.
                overridePendingTransition(0, 0)
            }
        }
        val newCardItemFragment = NewCardItemFragment.newInstance(1, cardTabItem, true, null, null)
        setContentFragment(newCardItemFragment)


        NewCardTrackHelper.onEnter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with onEnter in onCreate, so each tracked entry gets a matching exit.
        NewCardTrackHelper.onExit()
    }

    private fun setContentFragment(fragment: Fragment) {
        // replace removes any fragment already in the container before the new one is added.
        supportFragmentManager.beginTransaction()
            .replace(R.id.newCardExpiredContainer, fragment)
            .commitAllowingStateLoss()
    }

    override fun isTintStatusBar(): Boolean = true
}
