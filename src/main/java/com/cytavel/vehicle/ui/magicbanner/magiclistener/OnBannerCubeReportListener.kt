package com.cytavel.vehicle.ui.magicbanner.magiclistener

import com.cytavel.magiccube.v2.click.report.IReportAdapter

/**
 * Handed a report that a banner's cube makes, with the position of the banner shown; true when
 * the report has been handled.
 */
fun interface OnBannerCubeReportListener {
    fun onCubeReport(adapter: IReportAdapter, position: Int): Boolean
}
