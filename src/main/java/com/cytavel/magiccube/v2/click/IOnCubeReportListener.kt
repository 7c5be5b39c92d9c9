/*
 * Report callback that takes an IReportAdapter and returns a Boolean. The open wrapper does no
 * work and always returns false.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.report.IReportAdapter

/**
 * 同一个营销当中进行上报，回传进行上报的所有参数
 */
interface IOnCubeReportListener {
    fun onCubeReport(adapter: IReportAdapter): Boolean

    open class OnCubeReportListenerWrapper : IOnCubeReportListener {
        override fun onCubeReport(adapter: IReportAdapter): Boolean {
            return false
        }
    }
}
