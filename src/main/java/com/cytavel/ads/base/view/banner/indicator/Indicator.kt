package com.cytavel.ads.base.view.banner.indicator

/**
 * A banner's page indicator: told how many pages there are and which one shows.
 */
interface Indicator {
    fun setPageCount(count: Int)

    fun onPageSelected(position: Int)
}
