/*
 * Hosts a coupon list and a card list in one container and switches between them from a top bar.
 * selectedType, read from the intent data in init(), decides which list starts visible and which
 * tab the bar marks. Both fragments are added together once and then toggled with hide and show,
 * while currentFragment tracks the visible one. The top bar calls back through
 * CouponAndRideTopListener to switch tabs and open its popup.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.page

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.mycoupon.utils.CouponGreyUtils
import com.cytavel.userbundle.business.coupon.mycoupon.utils.CouponParamUtils
import com.cytavel.userbundle.business.coupon.ridecardv2.callback.CouponAndRideTopListener
import com.cytavel.userbundle.business.coupon.ridecardv2.weiget.CouponAndCardTopBar

class MyCouponAndCardActivity : BaseActivity(), CouponAndRideTopListener {
    private var topBar: CouponAndCardTopBar? = null
    /**
     * Stays null until addFragments commits, and switchFragment does nothing while it is null.
     */
    private var currentFragment: Fragment ? = null
    /**
     * Looked up by tag first, so a fragment the FragmentManager already holds under that tag is
     * reused instead of a second copy being added.
     */
    private val couponFragment: BaseFragment by lazy {
        supportFragmentManager.findFragmentByTag("newCouponFragment") as? BaseFragment
            ?: CouponGreyUtils.createCouponFragment(this, CouponParamUtils.createParams(this))
    }
    /**
     * Uses the same tag lookup as the coupon fragment and falls back to a new instance.
     */
    private val cardFragment: NewCardFragment by lazy {
        supportFragmentManager.findFragmentByTag("newCardFragment") as? NewCardFragment
            ?: NewCardFragment()
    }

    /**
     * Only "0" selects the coupon side. Any other value, such as "1" or "2", selects the card side
     * in both addFragments and initTopBar.
     */
    private var selectedType =  "0"


    private fun addFragments() {
        try {
            val curShowFragment = if (selectedType == "0") couponFragment else cardFragment
            val hiddenFragment =if (selectedType == "0") cardFragment else couponFragment
            // When both fragments are already attached, only their visibility changes, so neither
            // is added twice under the same tag.
            if (couponFragment.isAdded && cardFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .show(curShowFragment)
                    .hide(hiddenFragment)
                    .commitAllowingStateLoss()
                currentFragment = curShowFragment
                return
            }
            // Otherwise both are added in one transaction and the unselected one is hidden. With
            // selectedType "1", the coupon list is hidden and the card list is shown.
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.couponAndCardContainer,
                    couponFragment,
                    "newCouponFragment"
                )
                .add(
                    R.id.couponAndCardContainer,
                    cardFragment,
                    "newCardFragment"
                )
                .hide(hiddenFragment)
                .commitAllowingStateLoss()
            currentFragment = curShowFragment
        } catch (e: Exception) {
            // A failed transaction is only logged, and currentFragment keeps its previous value.
            e.printStackTrace()
        }
    }

    private fun initTopBar() {
        topBar = findViewById<CouponAndCardTopBar>(R.id.couponAndCardTopBar).also {
            it.setListener(this)
        }
        if (selectedType == "0") {
            topBar?.initTabIndex("0")
        } else {
            topBar?.initTabIndex("1")
        }
    }

    private fun switchFragment(fragment: Fragment) {
        currentFragment?.let {
            // Nothing happens when the target is already current. currentFragment is updated only
            // after the commit call returns without throwing.
            if (it != fragment) {
                try {
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.hide(it).show(fragment).commitAllowingStateLoss()
                    currentFragment = fragment
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

    }

    private fun switchToCardFragment() {
        switchFragment(cardFragment)
    }

    private fun switchToCouponFragment() {
        switchFragment(couponFragment)
    }

    override fun doFinish() {
        finish()
    }

    override fun getContentView(): Int = R.layout.activity_coupon_and_card

    override fun init() {
        super.init()
        // Missing intent data and a missing query parameter both fall back to "0".
        selectedType =
            intent.data?.getQueryParameter("selectedType") ?: "0"
    }

    fun initView() {
        initTopBar()
        addFragments()
    }


    override fun isTintStatusBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView reads selectedType, so whatever init() has stored by this point decides the
        // starting tab.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun showCardTab() {
        switchToCardFragment()
    }

    override fun showCouponTab() {
        switchToCouponFragment()
    }

    override fun showMoreView() {
        topBar?.showPopupView()
    }

    override fun onStop() {
        super.onStop()
        topBar?.onStop()
    }

    companion object
}
