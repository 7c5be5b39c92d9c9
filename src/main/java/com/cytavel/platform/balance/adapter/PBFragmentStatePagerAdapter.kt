/*
 * Pages a fixed list of fragments: the page count is the list size and each position returns the
 * list's fragment at that index, so positions must fall in 0 until size.
 */
package com.cytavel.platform.balance.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class PBFragmentStatePagerAdapter(mFragmentList: List<Fragment>,
                                  mManager: FragmentManager) : FragmentStatePagerAdapter(mManager) {
    private val fragmentList = mFragmentList

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }
}
