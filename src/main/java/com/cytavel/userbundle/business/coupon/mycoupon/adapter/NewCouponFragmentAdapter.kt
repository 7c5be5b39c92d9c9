/*
 * Gives a ViewPager one NewCouponContainerFragment per coupon tab, each built with
 * WalletGlobalConfig.VALID_COUPON_STATUS, the tab item, the shared flag and the tab's index.
 * updateTabs appends the fragments and notifies the pager. getCount and getItem read the list by
 * position, so page positions follow the order of the given tabs.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cytavel.userbundle.business.coupon.mycoupon.fragment.NewCouponContainerFragment
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.config.WalletGlobalConfig

class NewCouponFragmentAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val fragments: MutableList<NewCouponContainerFragment> = ArrayList()

    fun updateTabs(items: List<CouponTabItem>, flag: Boolean) {
        items.forEachIndexed { index, item ->
            val newCouponContainerFragment = NewCouponContainerFragment.newInstance(
                WalletGlobalConfig.VALID_COUPON_STATUS, item, flag, index
            )
            this.fragments.add(newCouponContainerFragment)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return this.fragments.size
    }

    override fun getItem(i: Int): Fragment {
        return this.fragments[i]
    }
}
