/*
 * Opens the driver verification H5 page for an entry, first offering a hash-route URL to the MPaas
 * driver-register flow and, when MPaas declines, opening the driver apply URL through the web
 * starter.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.hitch.business.main.driver.DriverRegisterStartMPaas
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter

private suspend fun gotoH5VerifyPageAsync(context: Context, entry: String, params: ArrayList<Pair<String, String>>) {
        //使用MPaas能力跳转
    val mPaas = DriverRegisterStartMPaas.create()
    val versionId = DriverRegisterStartMPaas.create().getVersionIdByEnv()
    val bundle = Bundle().apply {
        // User params are appended before the caller's params; entry "x" starts from
        // "/www/index.html#/x".
        val url = "/www/index.html#/$entry".appendUserParams().appendQueryParams(params)
        putString("url", url)
    }
    val needGoMPaas = mPaas.isNeedGoMPaasDriverRegisterPage(context, versionId, bundle, 0, null)
    // False means MPaas did not take the page, so the web starter opens it instead.
    if (!needGoMPaas) {
        val url = HitchH5Helper.getDriverApplyUrl(entry).appendUserParams().appendQueryParams(params)
        HitchWebStarter.instance.startUrl(context, url)
    }
}
